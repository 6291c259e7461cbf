package com._1c.g5.v8.dt.form.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

/**
 * Stand-in for the host IDE's form element that holds a command handler.
 */
public class FormCommandHandlerContainer
    extends NamedElement
{
    private final CommandHandler handler;

    public FormCommandHandlerContainer(CommandHandler handler)
    {
        this.handler = handler;
    }

    public CommandHandler getHandler()
    {
        return handler;
    }
}
