package com._1c.g5.v8.dt.mcore;

import java.util.List;

/**
 * Stand-in for the host IDE's mcore event: its English and Russian names and its parameter sets.
 */
public class Event
    extends NamedElement
{
    private final String nameRu;
    private final List<ParamSet> paramSets;

    public Event(String name, String nameRu, ParamSet... paramSets)
    {
        setName(name);
        this.nameRu = nameRu;
        this.paramSets = List.of(paramSets);
    }

    public String getNameRu()
    {
        return nameRu;
    }

    /**
     * The parameter set that a handler with the given number of parameters follows, or null.
     */
    public ParamSet actualParamSet(int paramCount)
    {
        for (ParamSet paramSet : paramSets)
        {
            if (paramSet.getMinParams() <= paramCount && paramCount <= paramSet.getMaxParams())
                return paramSet;
        }
        return null;
    }
}
