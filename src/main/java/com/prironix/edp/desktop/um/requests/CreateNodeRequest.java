package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.um.model.AccessControlAllocator;

import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Asks the server to create a node, using the command "desktopCreateDDNode" as a simple POST. It
 * sends four parameters: the node's name, an empty info text, the numeric node type and the path
 * of the node's parent allocator. The status code and the parsed message are kept for
 * getResponseCode and getMessage.
 */
public class CreateNodeRequest extends XmlEDPRequest {

	private static final String COMMAND_CREATE_NODE = "desktopCreateDDNode";

	private static final String PARAM_NAME = "name";
	private static final String PARAM_INFO = "info";
	private static final String PARAM_NODE_TYPE = "nodeType";
	private static final String PARAM_PARENT_NODE_PATH = "parentNodePath";

	// new nodes are created without an info text
	private static final String DEFAULT_INFO_VALUE = "";

	/**
	 * Starts at 500 and resetRequest sets it back to 500, so it reads as an error until a real
	 * status is recorded.
	 */
	private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	/**
	 * Final, so getResponseHandler and getMessage refer to the same parser for the whole life of
	 * the request.
	 */
	private final SendRequestHandler m_Handler = new SendRequestHandler();

	/**
	 * newNode must already have a parent allocator. If getParentACAllocator returns null, the
	 * getPath call throws a NullPointerException during construction.
	 */
	public CreateNodeRequest(AbstractSessionInfo sessionInfo, AccessControlAllocator newNode, int iNodeType) {
		super(sessionInfo);

		setParam(PARAM_NAME, newNode.getName());
		setParam(PARAM_INFO, DEFAULT_INFO_VALUE);
		// Sent as decimal text, for example an iNodeType of 3 becomes "3".
		setParam(PARAM_NODE_TYPE, String.valueOf(iNodeType));
		setParam(PARAM_PARENT_NODE_PATH, newNode.getParentACAllocator().getPath());

	}

	public int getResponseCode() {
		return m_iResponseCode;
	}

	public String getMessage() {
		return m_Handler.getMessage();
	}

	@Override
	public RequestType getRequestType() {
		return RequestType.rtSIMPLEPOST;
	}

	@Override
	public void customHandleResponseCode(final int iResponseCode) {
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected String getCommand() {
		return (COMMAND_CREATE_NODE);
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return (m_Handler);
	}

	@Override
	protected void resetRequest() {
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	}

}
