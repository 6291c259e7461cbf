package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;

/**
 * Stand-in for the host IDE's mcore type, here only as the holder of the events it declares.
 */
public class Type
    extends NamedElement
{
    private final EList<Event> events;

    public Type(Event... events)
    {
        this.events = ECollections.asEList(events);
    }

    public EList<Event> allEvents()
    {
        return events;
    }
}
