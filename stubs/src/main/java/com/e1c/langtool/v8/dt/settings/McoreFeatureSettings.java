package com.e1c.langtool.v8.dt.settings;

import com._1c.g5.v8.dt.mcore.NamedElement;
import com.e1c.langtool.emf.settings.EFeatureSettings;

/**
 * Stand-in for the translation tool's settings of the translatable features of the mcore model.
 */
public interface McoreFeatureSettings
{
    interface Literals
    {
        EFeatureSettings NAMED_ELEMENT__NAME = new EFeatureSettings(NamedElement.NAME);
    }
}
