/*
 * Builds its EClass, its name attribute and the EClasses and features that subclasses make through
 * newEClass at run time in one dynamic EPackage, whereas the host IDE's mcore model comes as
 * generated EMF classes.
 */
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Stand-in for the host IDE's mcore named element, the base of the model stand-ins: an EMF object
 * whose name, and whatever feature a subclass reads reflectively, is a real EMF feature of its
 * EClass.
 */
public class NamedElement
    extends DynamicEObjectImpl
{
    private static final EPackage MODEL = EcoreFactory.eINSTANCE.createEPackage();
    public static final EClass ECLASS = newEClass("NamedElement", null);
    public static final EAttribute NAME = newAttribute(ECLASS, "name");

    public NamedElement()
    {
        this(ECLASS);
    }

    protected NamedElement(EClass eClass)
    {
        super(eClass);
    }

    public String getName()
    {
        return (String)eGet(NAME);
    }

    public void setName(String name)
    {
        eSet(NAME, name);
    }

    public static EClass newEClass(String name, EClass superType)
    {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        MODEL.getEClassifiers().add(eClass);
        if (superType != null)
            eClass.getESuperTypes().add(superType);
        return eClass;
    }

    public static EAttribute newAttribute(EClass owner, String name)
    {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setEType(EcorePackage.Literals.ESTRING);
        return addFeature(owner, name, attribute);
    }

    public static EReference newContainment(EClass owner, String name, EClass type)
    {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setEType(type);
        reference.setContainment(true);
        reference.setUpperBound(EStructuralFeature.UNBOUNDED_MULTIPLICITY);
        return addFeature(owner, name, reference);
    }

    private static <T extends EStructuralFeature> T addFeature(EClass owner, String name, T feature)
    {
        feature.setName(name);
        owner.getEStructuralFeatures().add(feature);
        return feature;
    }
}
