package com.e1c.langtool.v8.dt.translator;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

/**
 * Stand-in for the translation tool's settings of a translated project: whether the translation
 * changes the default language or the script variant, and the script variant it produces.
 */
public class TranslationProject
{
    private final boolean changeDefaultLanguage;
    private final boolean changeScriptVariant;
    private final ScriptVariant scriptVariant;

    public TranslationProject(boolean changeDefaultLanguage, boolean changeScriptVariant, ScriptVariant scriptVariant)
    {
        this.changeDefaultLanguage = changeDefaultLanguage;
        this.changeScriptVariant = changeScriptVariant;
        this.scriptVariant = scriptVariant;
    }

    public boolean isChangeDefaultLanguage()
    {
        return changeDefaultLanguage;
    }

    public boolean isChangeScriptVariant()
    {
        return changeScriptVariant;
    }

    public ScriptVariant getScriptVariant()
    {
        return scriptVariant;
    }
}
