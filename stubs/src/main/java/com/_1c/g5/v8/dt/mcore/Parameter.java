package com._1c.g5.v8.dt.mcore;

/**
 * Stand-in for the host IDE's mcore event parameter: its English and Russian names.
 */
public class Parameter
{
    private final String name;
    private final String nameRu;

    public Parameter(String name, String nameRu)
    {
        this.name = name;
        this.nameRu = nameRu;
    }

    public String getName()
    {
        return name;
    }

    public String getNameRu()
    {
        return nameRu;
    }
}
