package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.mcore.NamedElement;

/**
 * Stand-in for the host IDE's metadata scheduled job, whose handler lives in a common module.
 */
public class ScheduledJob
    extends NamedElement
{
    public ScheduledJob(String name)
    {
        setName(name);
    }
}
