package com._1c.g5.v8.dt.mcore;

import java.util.List;

/**
 * Stand-in for the host IDE's mcore parameter set of an event: its parameters, of which the first
 * minParams are required.
 */
public class ParamSet
{
    private final int minParams;
    private final List<Parameter> params;

    public ParamSet(int minParams, Parameter... params)
    {
        this.minParams = minParams;
        this.params = List.of(params);
    }

    public int getMinParams()
    {
        return minParams;
    }

    public int getMaxParams()
    {
        return params.size();
    }

    public List<Parameter> getParams()
    {
        return params;
    }
}
