/*
 * Two node states. getState maps the exact text "new" to NEW and any other string to READY, and
 * getParamValue gives the lowercase name.
 */
package com.prironix.edp.commons.dyndata.nodes;

public enum DDNodeInfoState {
    NEW,
    READY;

    public static DDNodeInfoState getState (final String strState) {
        if (strState.equals("new"))
            return DDNodeInfoState.NEW;
        return DDNodeInfoState.READY;
    }

    public String getParamValue () {
        return name().toLowerCase();
    }
}
