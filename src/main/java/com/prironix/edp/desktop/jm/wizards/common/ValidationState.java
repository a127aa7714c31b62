/*
 * Pairs a validation status code with its message, both set once at construction.
 */
package com.prironix.edp.desktop.jm.wizards.common;

public class ValidationState
{
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_OK = 1;
    
    private String m_strMessage;
    private int m_iStatus;
    
    /**
     * Any int is accepted; only STATUS_ERROR and STATUS_OK are defined.
     */
    public ValidationState(int iStatus, String strMessage)
    {
        m_iStatus = iStatus;
        m_strMessage = strMessage;
    }
    
    public String getMessage()
    {
        return m_strMessage;
    }
    
    public int getStatus()
    {
        return m_iStatus;
    }
}
