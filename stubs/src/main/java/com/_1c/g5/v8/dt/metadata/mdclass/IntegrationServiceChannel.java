package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.mcore.NamedElement;

/**
 * Stand-in for the host IDE's metadata integration service channel, bound to a handler of the
 * service module.
 */
public class IntegrationServiceChannel
    extends NamedElement
{
}
