package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.ecore.EClass;

/**
 * Stand-in for the host IDE's BSL procedure, a method without a return value.
 */
public class Procedure
    extends Method
{
    public static final EClass ECLASS = newEClass("Procedure", Method.ECLASS);

    public Procedure()
    {
        super(ECLASS);
    }
}
