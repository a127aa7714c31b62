/*
 * Holds the two node states and converts between them and their lowercase parameter text.
 */
package com.prironix.edp.desktop.requests.inbox.nodes;

public enum DDNodeInfoState
{

    NEW,
    READY;


    public static DDNodeInfoState getState(final String value)
    {
        // A null value throws NullPointerException here.
        if (value.equals("new"))
            return NEW;
        return READY;
    }

    public String getParamValue()
    {
        return name().toLowerCase();
    }
}
