package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Stand-in for the host IDE's BSL module: its kind, the metadata object that owns it and the
 * methods that it contains.
 */
public class Module
    extends NamedElement
{
    public static final EClass ECLASS = newEClass("Module", NamedElement.ECLASS);
    public static final EReference METHODS = newContainment(ECLASS, "methods", Method.ECLASS);

    private final ModuleType moduleType;
    private final EObject owner;

    public Module(ModuleType moduleType, EObject owner)
    {
        super(ECLASS);
        this.moduleType = moduleType;
        this.owner = owner;
    }

    public ModuleType getModuleType()
    {
        return moduleType;
    }

    public EObject getOwner()
    {
        return owner;
    }

    @SuppressWarnings("unchecked")
    public EList<Method> getMethods()
    {
        return (EList<Method>)eGet(METHODS);
    }
}
