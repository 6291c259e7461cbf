package com._1c.g5.v8.dt.form.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Stand-in for the host IDE's form event handler: the name of the module procedure that handles
 * an event of the form or of an item.
 */
public class EventHandler
    extends DynamicEObjectImpl
{
    public static final EClass ECLASS = NamedElement.newEClass("EventHandler", null);
    public static final EAttribute NAME = NamedElement.newAttribute(ECLASS, "name");

    public EventHandler(String name)
    {
        super(ECLASS);
        eSet(NAME, name);
    }

    public String getName()
    {
        return (String)eGet(NAME);
    }
}
