package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.mcore.NamedElement;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;

/**
 * Stand-in for the host IDE's metadata web service operation: the name of the module procedure
 * that handles it, and its parameters.
 */
public class Operation
    extends NamedElement
{
    public static final EClass ECLASS = newEClass("Operation", NamedElement.ECLASS);
    public static final EAttribute PROCEDURE_NAME = newAttribute(ECLASS, "procedureName");

    private final EList<Parameter> parameters;

    public Operation(String procedureName, Parameter... parameters)
    {
        super(ECLASS);
        eSet(PROCEDURE_NAME, procedureName);
        this.parameters = ECollections.asEList(parameters);
    }

    public EList<Parameter> getParameters()
    {
        return parameters;
    }
}
