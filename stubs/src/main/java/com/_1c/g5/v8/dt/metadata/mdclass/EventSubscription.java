package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.mcore.NamedElement;

/**
 * Stand-in for the host IDE's metadata event subscription, whose handler lives in a common module.
 */
public class EventSubscription
    extends NamedElement
{
    public EventSubscription(String name)
    {
        setName(name);
    }
}
