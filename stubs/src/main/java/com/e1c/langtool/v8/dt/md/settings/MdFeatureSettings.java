package com.e1c.langtool.v8.dt.md.settings;

import com._1c.g5.v8.dt.metadata.mdclass.Method;
import com._1c.g5.v8.dt.metadata.mdclass.Operation;
import com.e1c.langtool.emf.settings.EFeatureSettings;

/**
 * Stand-in for the translation tool's settings of the translatable features of metadata objects.
 */
public interface MdFeatureSettings
{
    interface Literals
    {
        EFeatureSettings OPERATION__PROCEDURE_NAME = new EFeatureSettings(Operation.PROCEDURE_NAME);
        EFeatureSettings METHOD__HANDLER = new EFeatureSettings(Method.HANDLER);
    }
}
