/*
 * Gives every error an icon key derived from its severity.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.model.Severity;

public abstract class AbstractError implements IError {

    @Override
    public String getIconKey() {
	String strImageKey = null;
	if (getSeverity() == Severity.INFO) {
	    strImageKey = "InfoIcon";
	} else if (getSeverity() == Severity.WARNING) {
	    strImageKey = "WarnIcon";
	} else {
	    strImageKey = "ErrorIcon";
	}
	return strImageKey;
    }

}
