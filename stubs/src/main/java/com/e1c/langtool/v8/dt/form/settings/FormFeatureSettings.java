package com.e1c.langtool.v8.dt.form.settings;

import com._1c.g5.v8.dt.form.model.CommandHandler;
import com._1c.g5.v8.dt.form.model.EventHandler;
import com.e1c.langtool.emf.settings.EFeatureSettings;

/**
 * Stand-in for the translation tool's settings of the translatable features of forms.
 */
public interface FormFeatureSettings
{
    interface Literals
    {
        EFeatureSettings COMMAND_HANDLER__NAME = new EFeatureSettings(CommandHandler.NAME);
        EFeatureSettings EVENT_HANDLER__NAME = new EFeatureSettings(EventHandler.NAME);
    }
}
