package com.e1c.langtool.emf.collector;

/**
 * Stand-in for the translation tool's service that collects computed names.
 * The plug-in binds it to the host's service and calls none of its members.
 */
public interface IComputedNameService
{
}
