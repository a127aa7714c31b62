/*
 * Builds the server request that changes the logged-in user's own password. The constructor stores
 * the old and new password as request parameters, the request is sent as a simple POST under its
 * command name, and the SAX handler collects any error text from the XML reply. UserAccount sends
 * it synchronously and reads getMessage, treating a non-empty message as a business error.
 */
package com.prironix.aps.desktop.useraccount.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class ChangeOwnPasswortRequest extends AbstractXmlEdpsRequest 
{
    private final static String COMMAND_CHANGE_OWN_PASSWORD = "desktopChangeOwnPwd";
    private final static String PARAM_PWD = "pwd";
    private final static String PARAM_NEWPWD = "newpwd";

    /**
     * Starts at 500 until customHandleResponseCode records the real code, and resetRequest sets it
     * back to 500.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler;     
    /**
     * Constructor
     *
     * @param sessionInfo the session info object
     * @param strOldPwd old password for reconfirmation 
     * @param strNewPwd new password for changing it
     */
    public ChangeOwnPasswortRequest(final AbstractSessionInfo sessionInfo, final String strOldPwd, final String strNewPwd) 
    {
        super(sessionInfo);
        
        m_Handler = new SendRequestHandler();
        
        setParam(PARAM_PWD, strOldPwd);
        setParam(PARAM_NEWPWD, strNewPwd);
    }
    
    @Override
    public int getResponseCode()
    {
        return(m_iResponseCode);
    }
    
    @Override
    public String getMessage()
    {
        // Empty unless the reply contained an err element with a msg attribute.
        return(m_Handler.getMessage());
    }
    
    @Override
    public void customHandleResponseCode(int iResponseCode) 
    {
            m_iResponseCode = iResponseCode;
    }
    
    @Override    
    public RequestType getRequestType() 
    {
        return RequestType.SIMPLEPOST;
    }

    @Override
    public String getCommand() 
    {
        return COMMAND_CHANGE_OWN_PASSWORD;
    }
    
    @Override
    protected DefaultHandler getResponseHandler() 
    {
        return m_Handler;
    }
    
    @Override
    protected void resetRequest() 
    {
        m_iResponseCode = 500;
    }
}
