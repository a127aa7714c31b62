package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Allows to flush the privileges.
 */
public class FlushPrivilegesRequest extends AbstractXmlEdpsRequest {
	/**
	 * The command for desktop flush privileges requests.
	 */
	private static final String COMMAND_FLUSH_PRIVILEGES = "desktopFlushPrivileges";
	
    /**
     * 500 stands for no response handled yet and is restored by resetRequest.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler;
	
	/**
	 * Creates a new FlushPrivilegesRequest.
	 * @param sessionInfo The session info that contains the connection settings.
	 */
	public FlushPrivilegesRequest(AbstractSessionInfo sessionInfo) {
		// No parameters are set; the command name alone selects the action.
		super(sessionInfo);
		
	    // Parses the reply; getMessage reads its result.
	    m_Handler = new SendRequestHandler();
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
		return COMMAND_FLUSH_PRIVILEGES;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return this.m_Handler;
	}

	@Override
	protected void resetRequest() {
		// Restores the default so an earlier status is not mistaken for the current one.
		m_iResponseCode = 500;
	}

}
