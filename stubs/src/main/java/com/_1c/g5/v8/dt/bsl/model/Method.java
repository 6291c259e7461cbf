/*
 * Holds a method's formal parameters in an EMF containment list.
 */
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

/**
 * Stand-in for the host IDE's BSL method, which contains its formal parameters.
 */
public class Method
    extends NamedElement
{
    public static final EClass ECLASS = newEClass("Method", NamedElement.ECLASS);
    public static final EReference FORMAL_PARAMS = newContainment(ECLASS, "formalParams", FormalParam.ECLASS);

    protected Method(EClass eClass)
    {
        super(eClass);
    }

    @SuppressWarnings("unchecked")
    public EList<FormalParam> getFormalParams()
    {
        return (EList<FormalParam>)eGet(FORMAL_PARAMS);
    }
}
