package com._1c.g5.v8.dt.bp.scheme.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

import java.util.List;

/**
 * Stand-in for the host IDE's business process scheme item, which holds event handlers.
 */
public class GraphicalSchemeItem
    extends NamedElement
{
    private final List<EventHandler> eventHandlers;

    public GraphicalSchemeItem(EventHandler... eventHandlers)
    {
        this.eventHandlers = List.of(eventHandlers);
    }

    public List<EventHandler> getEventHandlers()
    {
        return eventHandlers;
    }
}
