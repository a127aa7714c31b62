/*
 * Lists the protocol sources ALL, SYSTEM and COMMAND; getDefaultValue picks ALL.
 */
package com.prironix.edp.desktop.jm.model;

public enum JobProtocolSource
{
    ALL, SYSTEM, COMMAND;

    public static JobProtocolSource getDefaultValue()
    {
        return ALL;
    }
}
