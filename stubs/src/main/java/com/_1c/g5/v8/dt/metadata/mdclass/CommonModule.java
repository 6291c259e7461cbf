package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.mcore.NamedElement;

/**
 * Stand-in for the host IDE's metadata common module, which runs on the server or not.
 */
public class CommonModule
    extends NamedElement
{
    private final boolean server;

    public CommonModule(String name, boolean server)
    {
        setName(name);
        this.server = server;
    }

    public boolean isServer()
    {
        return server;
    }
}
