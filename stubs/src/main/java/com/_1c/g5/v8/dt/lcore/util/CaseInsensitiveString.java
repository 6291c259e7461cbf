package com._1c.g5.v8.dt.lcore.util;

import java.util.Locale;

/**
 * Stand-in for the host IDE's case-insensitive string: a map key whose equality and hash code
 * ignore case.
 */
public final class CaseInsensitiveString
{
    private final String value;

    public CaseInsensitiveString(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof CaseInsensitiveString && value.equalsIgnoreCase(((CaseInsensitiveString)other).value);
    }

    @Override
    public int hashCode()
    {
        return value.toLowerCase(Locale.ROOT).hashCode();
    }
}
