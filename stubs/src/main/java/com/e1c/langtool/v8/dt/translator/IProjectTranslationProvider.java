package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.TranslateLanguage;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the translation tool's dictionary of one project, which the host implements.
 */
public interface IProjectTranslationProvider
{
    String getTranslation(EObject object, EFeatureSettings feature, TranslateLanguage language);

    TranslationProject getProject();
}
