package com.e1c.langtool.v8.dt.translator;

/**
 * Stand-in for the translation tool's service that translates computed names.
 * The plug-in binds it to the host's service and calls none of its members.
 */
public interface IComputedNameTranslationService
{
}
