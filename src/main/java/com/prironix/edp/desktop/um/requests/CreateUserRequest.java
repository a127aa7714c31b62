package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.users.User;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Sends a whole User as one "user" parameter, using the command "desktopCreateUser". The parameter
 * holds the XML produced by the inherited getContent. The status goes to getResponseCode, and the
 * parsed response message goes to getMessage through the shared SendRequestHandler.
 */
public class CreateUserRequest extends AbstractXmlUserEDPRequest {

	private static final String COMMAND_CREATE_USER = "desktopCreateUser";

	private static final String PARAM_USER = "user";

	/**
	 * Starts at 500 and resetRequest sets it back to 500, so a missing status looks like a
	 * failure.
	 */
	private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	private SendRequestHandler m_Handler = new SendRequestHandler();

	/**
	 * The user is serialized here, in the constructor. If serialization or transformation throws,
	 * no request object is created.
	 */
	public CreateUserRequest(AbstractSessionInfo sessionInfo, final User user)
			throws IOException, TransformerException, XMLStreamException {
		super(sessionInfo);

		setParam(PARAM_USER, getContent(user));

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

	/**
	 * Stores the status by overriding handleResponseCode directly, not through a
	 * customHandleResponseCode hook.
	 */
	@Override
	public void handleResponseCode(final int iResponseCode) {
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected String getCommand() {
		return (COMMAND_CREATE_USER);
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
