package com._1c.g5.v8.dt.bsl.resource;

import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.lcore.util.CaseInsensitiveString;
import com.google.inject.Singleton;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the host IDE's index of BSL event handlers: for each module, the handler names
 * with the objects that bind them and with the events that they handle. The host fills the maps
 * that these methods return.
 */
@Singleton
public class BslEventsService
{
    private final Map<Module, Map<CaseInsensitiveString, List<EObject>>> handlerContainers = new ConcurrentHashMap<>();
    private final Map<Module, Map<CaseInsensitiveString, List<EObject>>> handlerEvents = new ConcurrentHashMap<>();

    public Map<CaseInsensitiveString, List<EObject>> getEventHandlersContainer(Module module)
    {
        return handlerContainers.computeIfAbsent(module, m -> new ConcurrentHashMap<>());
    }

    public Map<CaseInsensitiveString, List<EObject>> getEventHandlers(Module module)
    {
        return handlerEvents.computeIfAbsent(module, m -> new ConcurrentHashMap<>());
    }
}
