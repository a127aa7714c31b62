package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Allows to delete a node.
 */
public class DeleteNodeRequest extends AbstractXmlEdpsRequest {
	/**
	 * The command for desktop delete node requests.
	 */
	private static final String COMMAND_DELETE_NODE = "desktopDeleteDDNode";
	
	/**
	 * Parameter name that specifies the full path of the node.
	 */
    private static final String PARAM_FULL_NODE_PATH = "fullNodePath";
    
    /**
     * Reported as the status until customHandleResponseCode stores the real one; resetRequest puts
     * it back.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler;
	
	/**
	 * Creates a new DeleteNodeRequest.
	 * @param sessionInfo The session info that contains the connection settings.
	 * @param strFullNodePath The full path of the node that shall be deleted.
	 */
	public DeleteNodeRequest(AbstractSessionInfo sessionInfo, String strFullNodePath) {
		super(sessionInfo);
		
	    // Kept for the request's lifetime so getMessage reads what this same handler parsed from
	    // the response.
	    m_Handler = new SendRequestHandler();
	    // The only parameter sent; the path goes to the server exactly as passed in.
	    setParam(PARAM_FULL_NODE_PATH, strFullNodePath);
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
		return COMMAND_DELETE_NODE;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return this.m_Handler;
	}

	@Override
	protected void resetRequest() {
		// Restores the 500 default so a reused request never reports the previous call's status.
		m_iResponseCode = 500;
	}

}
