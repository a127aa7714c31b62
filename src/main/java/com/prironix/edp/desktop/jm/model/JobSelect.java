/*
 * Filter choices for the job list, with ALL as the default.
 */
package com.prironix.edp.desktop.jm.model;

public enum JobSelect {

    ALL, READY, ENQUEUED, RUNNING, SUCCESS, WARN, ERROR;

    public static JobSelect getDefaultValue() {
	return ALL;
    }

}
