/*
 * Supplies the plugin's bundle and Guice injector, both taken from the plugin's shared default
 * instance, so the inherited factory can build objects with their dependencies injected.
 */
package com.e1c.langtool.v8.dt.bsl.events.internal;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

public class ExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {

    @Override
    protected Bundle getBundle() {
        return BslEnventsPlugin.getDefault().getBundle();
    }

    @Override
    protected Injector getInjector() {
        // The injector returned here must already exist on the plugin instance.
        return BslEnventsPlugin.getDefault().getInjector();
    }
}
