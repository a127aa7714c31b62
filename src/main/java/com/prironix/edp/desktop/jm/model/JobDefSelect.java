/*
 * Lists seven selection modes and makes ALL the default.
 */
package com.prironix.edp.desktop.jm.model;

public enum JobDefSelect {
    ALL,
    SCHEDULED,
    MANUAL,
    BOTH,
    DEFERRED,
    ADHOC,
    MANAGED
    ;
    public static JobDefSelect getDefaultValue(){
	return ALL;
    }
}
