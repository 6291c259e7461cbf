package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.common.Pair;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the translation tool's service that names a named object: the pair of its source
 * name and its translation. The host registers it.
 */
public interface INamedEObjectNameProvider
{
    Pair<String, String> getTranslatedName(EObject object, IProjectTranslationProvider translationProvider);
}
