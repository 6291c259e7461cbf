package com.e1c.langtool.emf.naming;

/**
 * Stand-in for the translation tool's provider of translation keys of features.
 * The plug-in binds it to the host's service and calls none of its members.
 */
public interface ITranslationFeatureKeyProvider
{
}
