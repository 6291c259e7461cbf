package com.e1c.langtool.v8.dt.bp.scheme.settings;

import com._1c.g5.v8.dt.bp.scheme.model.EventHandler;
import com.e1c.langtool.emf.settings.EFeatureSettings;

/**
 * Stand-in for the translation tool's settings of the translatable features of business process schemes.
 */
public interface SchemeFeatureSettings
{
    interface Literals
    {
        EFeatureSettings EVENT_HANDLER__NAME = new EFeatureSettings(EventHandler.NAME);
    }
}
