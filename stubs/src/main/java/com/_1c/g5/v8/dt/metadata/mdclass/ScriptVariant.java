package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * Stand-in for the host IDE's script variant of a configuration: the language of its built-in names.
 */
public enum ScriptVariant
{
    ENGLISH, RUSSIAN
}
