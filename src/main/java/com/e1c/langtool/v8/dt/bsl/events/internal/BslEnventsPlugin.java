/*
 * Keeps the running plug-in in a static field between start and stop, so static callers such as
 * getDefault and log reach it. It also builds one Guice injector from ExternalDependenciesModule,
 * lazily, on the first request.
 */
package com.e1c.langtool.v8.dt.bsl.events.internal;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of the plug-in. It holds the plug-in's injector, which binds the host's services.
 */
public class BslEnventsPlugin
    extends Plugin
{
    public static final String PLUGIN_ID = "com.e1c.langtool.v8.dt.bsl.events"; //$NON-NLS-1$

    /**
     * Set in start and cleared in stop, so getDefault gives null outside that span; log reads this
     * field and must only be called while the plug-in is started.
     */
    private static BslEnventsPlugin plugin;

    private Injector injector;

    public static BslEnventsPlugin getDefault()
    {
        return plugin;
    }

    public static IStatus createErrorStatus(String message, Throwable throwable)
    {
        return new Status(IStatus.ERROR, PLUGIN_ID, 0, message, throwable);
    }

    public static void log(IStatus status)
    {
        plugin.getLog().log(status);
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception
    {
        super.start(bundleContext);
        // Published only after super.start returns, so callers never see a plug-in whose base
        // class has not started.
        plugin = this;
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception
    {
        // Cleared before super.stop, so static callers stop reaching the instance before it shuts
        // down.
        plugin = null;
        super.stop(bundleContext);
    }

    /**
     * The injector is made once, on the first call.
     */
    public synchronized Injector getInjector()
    {
        // The method is synchronized, so concurrent first calls share one injector instead of each
        // building its own.
        if (injector == null)
            injector = Guice.createInjector(new ExternalDependenciesModule(this));
        return injector;
    }
}
