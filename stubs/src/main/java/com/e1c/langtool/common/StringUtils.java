package com.e1c.langtool.common;

import com.google.common.base.Strings;

/**
 * Stand-in for the translation tool's string helpers.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    public static boolean isNullOrEmpty(String value)
    {
        return Strings.isNullOrEmpty(value);
    }

    public static boolean isNotEmpty(String value)
    {
        return !Strings.isNullOrEmpty(value);
    }
}
