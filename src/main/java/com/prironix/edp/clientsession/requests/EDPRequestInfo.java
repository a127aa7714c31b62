/*
 * Holds one unchangeable note about a request's outcome: a severity, a context label, a message
 * and an optional cause. Requests gather these in a set that reset() clears, and since equals is
 * not overridden, two notes with the same text both stay in that set.
 */
package com.prironix.edp.clientsession.requests;

public class EDPRequestInfo
{
    public enum Severity
    {
        info,
        warning,
        error,
    }
    
    private final Severity m_severity;
    private final String m_strContext;
    private final String m_strMessage;
    private final Throwable m_Exception;

    public EDPRequestInfo(Severity severity_, String strContext_, String strMessage_)
    {
        m_severity = severity_;
        m_strContext = strContext_;
        m_strMessage = strMessage_;
        
        // Infos built with an explicit severity carry no cause, so getException() returns null for
        // them.
        m_Exception = null;
    }
    
    /**
     * Always records severity error; AbstractEDPRequest.uncaughtException and EDPRequester use
     * this form for failures.
     */
    public EDPRequestInfo(String strContext_, String strMessage_, Throwable e)
    {
        m_severity = Severity.error;
        m_strContext = strContext_;
        m_strMessage = strMessage_;
        
        m_Exception = e;
    }

    public Throwable getException()
    {
        return m_Exception;
    }

    public Severity getSeverity()
    {
        return m_severity;
    }

    public String getMessage()
    {
        return m_strMessage;
    }
    
    public String getContext()
    {
        return m_strContext;
    }
}
