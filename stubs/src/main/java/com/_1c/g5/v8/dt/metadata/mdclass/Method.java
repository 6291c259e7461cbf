package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.mcore.NamedElement;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;

/**
 * Stand-in for the host IDE's metadata HTTP service method: the name of the module procedure that
 * handles it.
 */
public class Method
    extends NamedElement
{
    public static final EClass ECLASS = newEClass("Method", NamedElement.ECLASS);
    public static final EAttribute HANDLER = newAttribute(ECLASS, "handler");

    public Method(String handler)
    {
        super(ECLASS);
        eSet(HANDLER, handler);
    }
}
