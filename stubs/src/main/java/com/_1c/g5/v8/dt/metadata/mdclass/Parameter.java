package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.mcore.NamedElement;

/**
 * Stand-in for the host IDE's metadata parameter of a web service operation.
 */
public class Parameter
    extends NamedElement
{
    public Parameter(String name)
    {
        setName(name);
    }
}
