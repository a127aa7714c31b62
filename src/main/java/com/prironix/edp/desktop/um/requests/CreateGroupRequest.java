package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.um.model.Group;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Sends a whole Group as one "group" parameter, using the command "desktopCreateGroup". The
 * parameter holds the XML produced by the inherited getContent. The status goes to
 * getResponseCode, and the parsed response message goes to getMessage through the shared
 * SendRequestHandler.
 */
public class CreateGroupRequest extends AbstractXmlGroupEDPRequest {

	private static final String COMMAND_CREATE_GROUP = "desktopCreateGroup";

	private static final String PARAM_GROUP = "group";

	/**
	 * Starts at 500 and resetRequest sets it back to 500, so a missing status looks like a
	 * failure.
	 */
	private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	private SendRequestHandler m_Handler = new SendRequestHandler();

	/**
	 * The group is serialized here, in the constructor. If serialization or transformation throws,
	 * no request object is created.
	 */
	public CreateGroupRequest(AbstractSessionInfo sessionInfo, final Group group)
			throws IOException, TransformerException, XMLStreamException {
		super(sessionInfo);

		setParam(PARAM_GROUP, getContent(group));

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
		return (COMMAND_CREATE_GROUP);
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
