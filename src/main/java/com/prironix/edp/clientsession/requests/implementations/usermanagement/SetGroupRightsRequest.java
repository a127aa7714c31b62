package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This request uses the EDP-Command 'desktopSetDDNodeGroupRights' to set different rights for a group on a certain Node. 
 */
public class SetGroupRightsRequest extends AbstractXmlEdpsRequest {

    /**
     * Returned by getCommand as the command name for every execution.
     */
    private static final String COMMAND_SET_GROUP_RIGHTS = "desktopSetDDNodeGroupRights";

    private static final String PARAM_GROUP = "group";
    private static final String PARAM_FULL_NODE_PATH = "fullNodePath";
    private static final String PARAM_READ = "read";
    private static final String PARAM_WRITE = "write";
    private static final String PARAM_MODIFY = "modify";
    private static final String PARAM_DELETE = "delete";

    /**
     * Starts at 500 and resetRequest sets it back to 500, so the status reads as a server error
     * until a real one is reported.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler = new SendRequestHandler();

	/**
	 * Default Constructor. 
	 * 
	 * @param sessionInfo The session info
	 * @param strGroupName The name of the group
	 * @param strFullNodePath The path of the node, e.g. <code>/TYPE/NAME/SUBNAME</code>
	 * @param bRead Enable or disable reading of the node and it's content
	 * @param bWrite Enable or disable writing new objects to the node
	 * @param bModify Enable or disable modifying the node itself, like changing arguments or the node's position 
	 * @param bDelete Enable or disable deleting the node and its sub nodes
	 * 
	 */
	public SetGroupRightsRequest(AbstractSessionInfo sessionInfo, String strGroupName, String strFullNodePath,
			boolean bRead, boolean bWrite, boolean bModify, boolean bDelete) {
		super(sessionInfo);

		// Each flag becomes "true" or "false".
		String strRead = String.valueOf(bRead);
		String strWrite = String.valueOf(bWrite);
		String strModify = String.valueOf(bModify);
		String strDelete = String.valueOf(bDelete);
		
		// All six parameters are always sent, so every call sets all four rights. For example,
		// only bRead true sends read "true" and write, modify and delete "false".
		setParam(PARAM_GROUP, strGroupName);
		setParam(PARAM_FULL_NODE_PATH, strFullNodePath);
		setParam(PARAM_READ, strRead);
		setParam(PARAM_WRITE, strWrite);
		setParam(PARAM_MODIFY, strModify);
		setParam(PARAM_DELETE, strDelete);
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
		// Comes from the same handler instance for every execution of this request.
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
		return COMMAND_SET_GROUP_RIGHTS;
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
