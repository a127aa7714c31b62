/*
 * Immutable pairing of a status code and a message; the constructor accepts any int, not only
 * STATUS_OK or STATUS_ERROR, and any message, null included.
 */
package com.prironix.commons.ui.wizards;

public class ValidationState {
    public static final int STATUS_OK=1;
    public static final int STATUS_ERROR=0;
    private final String m_strMessage;
    private final int m_iStatus;
    public ValidationState(final int iStatus, final String strMessage) {
        super();
        this.m_iStatus = iStatus;
        this.m_strMessage = strMessage;
    }

    public String getMessage() {
        return this.m_strMessage;
    }

    public int getStatus() {
        return this.m_iStatus;
    }
}
