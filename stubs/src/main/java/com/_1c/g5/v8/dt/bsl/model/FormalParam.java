package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

import org.eclipse.emf.ecore.EClass;

/**
 * Stand-in for the host IDE's BSL formal parameter of a method.
 */
public class FormalParam
    extends NamedElement
{
    public static final EClass ECLASS = newEClass("FormalParam", NamedElement.ECLASS);

    public FormalParam()
    {
        super(ECLASS);
    }
}
