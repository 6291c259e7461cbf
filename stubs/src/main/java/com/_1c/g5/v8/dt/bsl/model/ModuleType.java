package com._1c.g5.v8.dt.bsl.model;

/**
 * Stand-in for the host IDE's BSL module kinds that the providers tell apart.
 */
public enum ModuleType
{
    FORM_MODULE, OBJECT_MODULE, COMMON_MODULE, HTTP_SERVICE_MODULE, WEB_SERVICE_MODULE, INTEGRATION_SERVICE_MODULE
}
