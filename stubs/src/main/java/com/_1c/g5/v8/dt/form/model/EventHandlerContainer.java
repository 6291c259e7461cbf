package com._1c.g5.v8.dt.form.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

import java.util.List;

/**
 * Stand-in for the host IDE's form element that holds event handlers: the form or one of its items.
 */
public class EventHandlerContainer
    extends NamedElement
{
    private final List<EventHandler> handlers;

    public EventHandlerContainer(EventHandler... handlers)
    {
        this.handlers = List.of(handlers);
    }

    public List<EventHandler> getHandlers()
    {
        return handlers;
    }
}
