package com._1c.g5.wiring;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Provider;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Stand-in for the host IDE's Guice module base: bind(X.class).toService() provides the OSGi
 * service of type X that is registered in the plug-in bundle's context when X is injected.
 */
public abstract class AbstractServiceAwareModule
    implements Module
{
    private final Plugin plugin;
    private Binder binder;

    protected AbstractServiceAwareModule(Plugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public final void configure(Binder binder)
    {
        this.binder = binder;
        doConfigure();
    }

    protected abstract void doConfigure();

    protected <T> ServiceBinding<T> bind(Class<T> type)
    {
        return new ServiceBinding<>(type);
    }

    protected final class ServiceBinding<T>
    {
        private final Class<T> type;

        private ServiceBinding(Class<T> type)
        {
            this.type = type;
        }

        public void toService()
        {
            binder.bind(type).toProvider((Provider<T>)() -> {
                BundleContext context = plugin.getBundle().getBundleContext();
                ServiceReference<T> reference = context.getServiceReference(type);
                return reference == null ? null : context.getService(reference);
            });
        }
    }
}
