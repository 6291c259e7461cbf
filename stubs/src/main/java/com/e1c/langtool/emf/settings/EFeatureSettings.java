package com.e1c.langtool.emf.settings;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Stand-in for the translation tool's settings of one translatable EMF feature.
 */
public class EFeatureSettings
{
    private final EStructuralFeature eFeature;

    public EFeatureSettings(EStructuralFeature eFeature)
    {
        this.eFeature = eFeature;
    }

    public EStructuralFeature getEFeature()
    {
        return eFeature;
    }
}
