package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Allows to delete a privilege.
 */
public class DeletePrivilegeRequest extends AbstractXmlEdpsRequest {
	/**
	 * The command for desktop delete privilege requests.
	 */
	private static final String COMMAND_DELETE_PRIVILEGE = "desktopDeletePrivilege";
	
	/**
	 * Parameter name that specifies the name of the privilege.
	 */
    private static final String PARAM_NAME = "name";
    
    /**
     * Stays 500 until customHandleResponseCode records the status of a handled response.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler;
	
	/**
	 * Creates a new DeletePrivilegeRequest.
	 * @param sessionInfo The session info that contains the connection settings.
	 * @param strName The name of the privilege that shall be deleted.
	 */
	public DeletePrivilegeRequest(AbstractSessionInfo sessionInfo, String strName) {
		super(sessionInfo);
		
	    // One handler per request; getMessage and getResponseHandler both work on this instance.
	    m_Handler = new SendRequestHandler();
	    // The privilege to delete is identified only by this name parameter.
	    setParam(PARAM_NAME, strName);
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
		return COMMAND_DELETE_PRIVILEGE;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return this.m_Handler;
	}

	@Override
	protected void resetRequest() {
		// Back to 500 so a status from an earlier execution is not reported again.
		m_iResponseCode = 500;
	}

}
