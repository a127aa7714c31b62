/*
 * Sends a simple POST with the command "desktopAddUserToGroup" and two parameters, the group name
 * and the user name. The HTTP status arrives through customHandleResponseCode and is kept for
 * getResponseCode. The response body is parsed by the SendRequestHandler that getResponseHandler
 * returns, and getMessage reads from it.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

public class AddMemberToGroupRequest extends XmlEDPRequest {

	private static final String COMMAND_ADD_USER_TO_GROUP = "desktopAddUserToGroup";

	private static final String PARAM_GROUP = "group";
	private static final String PARAM_USER = "user";

	/**
	 * Starts at 500 and resetRequest sets it back to 500, so a run that never delivers a status
	 * reads as a failure, not as success.
	 */
	private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	/**
	 * getResponseHandler returns this same instance, so getMessage shows what that handler
	 * gathered from the response.
	 */
	private SendRequestHandler m_Handler = new SendRequestHandler();

	public AddMemberToGroupRequest(AbstractSessionInfo sessionInfo, String groupName, String userName) {
		super(sessionInfo);
		setParam(PARAM_GROUP, groupName);
		setParam(PARAM_USER, userName);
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
		return (COMMAND_ADD_USER_TO_GROUP);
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
