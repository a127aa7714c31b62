/*
 * Holds one protocol entry: when it was logged, a severity string and a message, set once in the
 * constructor and read only through getters, since there are no setters.
 */
package com.prironix.edp.desktop.jm.model;

import java.util.Date;

public class JobProtocol
{
    private Date m_Logged;
    private String m_strSeverity;
    private String m_strMsg;

    public JobProtocol(Date logged, String strSeverity, String strMsg)
    {
        m_Logged = logged;
        m_strSeverity = strSeverity;
        m_strMsg = strMsg;
    }
    
    public Date getLogged()
    {
        return m_Logged;
    }

    public String getSeverity()
    {
        return m_strSeverity;
    }

    public String getMessage()
    {
        return m_strMsg;
    }
}
