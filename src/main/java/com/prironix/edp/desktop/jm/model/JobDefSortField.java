package com.prironix.edp.desktop.jm.model;

/**
 * The job definition list view client sort field
 */
public enum JobDefSortField {

    NAME,
    COMMAND,
    EXECMODE;
    
    public static JobDefSortField getDefaultValue() {
	return NAME;
    }
}
