package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This request uses the EDP-Server command 'desktopResetPwd' to reset the password of a user account.
 */
public class ResetUserPasswordRequest extends AbstractXmlEdpsRequest {
    
    /**
     * Holds the password reset command that getCommand returns.
     */
    private static final String COMMAND_DELETE_USER = "desktopResetPwd";
    
    private static final String PARAM_ACCOUNT = "account";

    /**
     * Starts at 500 and resetRequest sets it back to 500, so the status reads as a server error
     * until a real one is reported.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler = new SendRequestHandler();

    /**
     * Default Constructor.
     * 
     * @param sessionInfo session information.
     * @param strUserName the account whose password is reset.
     */
    public  ResetUserPasswordRequest(AbstractSessionInfo sessionInfo, String strUserName) {
        super(sessionInfo);
        
        // The account name is sent exactly as passed in.
        setParam(PARAM_ACCOUNT, strUserName);
    }

    /**
     * Returns the HTTP response status code for this request.
     * 
     * @return A HTTP status code.
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }
    
    /**
     * If an error occurs, this message can be retrieved. 
     * 
     * @return An error message, if any.
     */
    public String getMessage() {
        return m_Handler.getMessage();
    }

    @Override
    public RequestType getRequestType() {
        // Sent as SIMPLEPOST, unlike the list requests, which keep the inherited type.
        return RequestType.SIMPLEPOST;
    }
    
    @Override
    public void customHandleResponseCode(int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_DELETE_USER;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = 500;
    }
}
