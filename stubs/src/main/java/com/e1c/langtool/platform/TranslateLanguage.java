package com.e1c.langtool.platform;

/**
 * Stand-in for the translation tool's target language of a translation, named by its code.
 */
public class TranslateLanguage
{
    private final String code;

    public TranslateLanguage(String code)
    {
        this.code = code;
    }
}
