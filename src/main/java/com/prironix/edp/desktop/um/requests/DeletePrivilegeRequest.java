package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Deletes a privilege by name with a simple POST, using the command "desktopDeletePrivilege". The
 * privilege name is sent under the parameter "name". The status code is stored through
 * customHandleResponseCode, and getMessage reads what the SendRequestHandler parsed.
 */
public class DeletePrivilegeRequest extends XmlEDPRequest {

	private static final String COMMAND_DELETE_PRIVILEGE = "desktopDeletePrivilege";

	private static final String PARAM_NAME = "name";

	/**
	 * Starts at 500 and resetRequest sets it back to 500, so the code means an error until a real
	 * status arrives.
	 */
	private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	/**
	 * This same instance is the response parser and the source of getMessage.
	 */
	private SendRequestHandler m_Handler = new SendRequestHandler();

	public DeletePrivilegeRequest(AbstractSessionInfo sessionInfo, String privilegeName) {
		super(sessionInfo);
		setParam(PARAM_NAME, privilegeName);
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
		return (COMMAND_DELETE_PRIVILEGE);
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
