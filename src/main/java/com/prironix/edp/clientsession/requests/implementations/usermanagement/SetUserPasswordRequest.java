/*
 * Builds a simple-POST request for the desktopSetPassword command that carries the account name
 * and the new password as parameters. The response code passed to customHandleResponseCode is kept
 * for getResponseCode, and the SendRequestHandler returned from getResponseHandler also supplies
 * getMessage.
 */
package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class SetUserPasswordRequest extends AbstractXmlEdpsRequest {
    private static final String COMMAND_DELETE_USER = "desktopSetPassword";
    private static final String PARAM_ACCOUNT = "account";
    private static final String PARAM_NEWPWD = "newpwd";

    /**
     * Last reported response code; it holds 500 from construction and after resetRequest until
     * customHandleResponseCode stores another value.
     */
    private int m_iResponseCode;
    /**
     * The same instance is handed out as the response handler and read by getMessage, so the
     * message reflects whatever that handler last parsed.
     */
    private final SendRequestHandler m_Handler;

    public SetUserPasswordRequest(AbstractSessionInfo sessionInfo, String strUserName, String strNewPwd) {
        super(sessionInfo);

        m_iResponseCode = 500;
        m_Handler = new SendRequestHandler();

        // Both parameters are set only here, so a different account or password needs a new
        // request object.
        setParam(PARAM_ACCOUNT, strUserName);
        setParam(PARAM_NEWPWD,  strNewPwd);
    }

    public int getResponseCode() {
        return m_iResponseCode;
    }

    public String getMessage() {
        return m_Handler.getMessage();
    }

    @Override
    public RequestType getRequestType() {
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
