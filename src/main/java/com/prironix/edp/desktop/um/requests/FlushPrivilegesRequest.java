package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Sends the command "desktopFlushPrivileges" as a simple POST with no parameters, so only the
 * session and the command travel. The status code comes in through customHandleResponseCode, and
 * the body is parsed by the SendRequestHandler that getMessage reads.
 */
public class FlushPrivilegesRequest extends XmlEDPRequest {

	private static final String COMMAND_FLUSH_PRIVILEGES = "desktopFlushPrivileges";

	/**
	 * Starts at 500 and resetRequest sets it back to 500, so a missing status reads as a failure.
	 */
	private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	private SendRequestHandler m_Handler = new SendRequestHandler();

	/**
	 * Sets no parameters; the command alone decides what the server does.
	 */
	public FlushPrivilegesRequest(AbstractSessionInfo sessionInfo) {
		super(sessionInfo);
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
		return (COMMAND_FLUSH_PRIVILEGES);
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
