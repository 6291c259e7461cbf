package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;

/**
 * Stand-in for the host IDE's metadata package: the configuration's references to its event
 * subscriptions and scheduled jobs, by which the index is scoped.
 */
public interface MdClassPackage
{
    interface Literals
    {
        EReference CONFIGURATION__EVENT_SUBSCRIPTIONS = EcoreFactory.eINSTANCE.createEReference();
        EReference CONFIGURATION__SCHEDULED_JOBS = EcoreFactory.eINSTANCE.createEReference();
    }
}
