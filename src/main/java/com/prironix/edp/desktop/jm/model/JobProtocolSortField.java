/*
 * Lists the sort fields for protocol entries; getDefaultValue picks LOGGED.
 */
package com.prironix.edp.desktop.jm.model;

public enum JobProtocolSortField
{
    LOGGED, MESSAGE, SEVERITY;

    public static JobProtocolSortField getDefaultValue()
    {
        return LOGGED;
    }
}
