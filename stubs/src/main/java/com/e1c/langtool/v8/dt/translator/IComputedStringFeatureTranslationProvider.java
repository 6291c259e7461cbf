package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.TranslateLanguage;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the translation tool's extension that computes the translation of a feature
 * instead of taking it from the dictionary.
 */
public interface IComputedStringFeatureTranslationProvider
{
    boolean isSupported(EObject object);

    boolean isComputedString(EObject owner, EFeatureSettings stringFeature);

    String computeTranslatedString(EObject owner, EFeatureSettings stringFeature,
        IProjectTranslationProvider translationProvider, TranslateLanguage language);
}
