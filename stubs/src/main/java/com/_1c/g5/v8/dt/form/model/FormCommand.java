package com._1c.g5.v8.dt.form.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the host IDE's form command, whose action may be a command handler container.
 */
public class FormCommand
    extends NamedElement
{
    private final EObject action;

    public FormCommand(EObject action)
    {
        this.action = action;
    }

    public EObject getAction()
    {
        return action;
    }
}
