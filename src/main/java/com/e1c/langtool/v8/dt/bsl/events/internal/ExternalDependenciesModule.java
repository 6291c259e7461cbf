/*
 * Guice module that makes five externally provided interfaces injectable inside this plugin, each
 * bound with toService rather than to a local implementation class.
 */
package com.e1c.langtool.v8.dt.bsl.events.internal;

import com._1c.g5.wiring.AbstractServiceAwareModule;
import com.e1c.langtool.emf.collector.IComputedNameService;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.v8.dt.translator.IComputedNameTranslationService;
import com.e1c.langtool.v8.dt.translator.INamedEObjectNameProvider;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.xtext.scoping.IScopeProvider;

class ExternalDependenciesModule extends AbstractServiceAwareModule {
    
    public ExternalDependenciesModule(Plugin plugin) {
        // The plugin is handed to the inherited module, which resolves the toService bindings
        // below.
        super(plugin);
    }

    @Override
    protected void doConfigure() {
        // Each binding names only an interface, so injection of that type depends on a matching
        // service being available at runtime.
        bind(ITranslationFeatureKeyProvider.class).toService();
        bind(IComputedNameService.class).toService();
        bind(IComputedNameTranslationService.class).toService();
        bind(IScopeProvider.class).toService();
        bind(INamedEObjectNameProvider.class).toService();
    }

}
