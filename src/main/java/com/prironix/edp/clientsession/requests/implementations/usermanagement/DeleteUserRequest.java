package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Allows to delete a user.
 */
public class DeleteUserRequest extends AbstractXmlEdpsRequest {
	/**
	 * The command for desktop delete user requests.
	 */
	private static final String COMMAND_DELETE_USER = "desktopDeleteUser";
	
	/**
	 * Parameter name that specifies the username for this user.
	 */
	private static final String PARAM_USER = "user";
    
    /**
     * Default status while no response has been handled; resetRequest restores it.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler;
	
	/**
	 * Creates a new DeleteUserRequest.
	 * @param sessionInfo The session info that contains the connection settings.
	 * @param strUserName The name of the user that shall be deleted.
	 */
	public DeleteUserRequest(AbstractSessionInfo sessionInfo, String strUserName) {
		super(sessionInfo);
		
	    // getResponseHandler hands this instance to the parser, so getMessage reflects the last
	    // parsed reply.
	    m_Handler = new SendRequestHandler();
	    // The user to delete is sent as the single "user" parameter.
	    setParam(PARAM_USER, strUserName);
	}

	/**
     * Gets the HTTP status code of the response, 500 if none has been handled.
     * @return The HTTP status code.
     */
	public int getResponseCode() {
    	return this.m_iResponseCode;
    }

	/**
	 * The execution message.
	 * @return The success or failure message.
	 */
	public String getMessage() {
		return this.m_Handler.getMessage();
	}
	
	@Override
	public RequestType getRequestType() {
		return RequestType.SIMPLEPOST;
	}

	@Override
	public void customHandleResponseCode(int iResponseCode) {
		this.m_iResponseCode = iResponseCode;
	}

	@Override
	public String getCommand() {
		return COMMAND_DELETE_USER;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return this.m_Handler;
	}

	@Override
	protected void resetRequest() {
		// Clears the previous status back to 500 before the request is run again.
		m_iResponseCode = 500;
	}

}
