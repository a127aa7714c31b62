/*
 * Builds a simple POST request that updates a user account. It sends the user's previous name as
 * one parameter and the user content from the inherited getContent as another. A
 * SendRequestHandler parses the response body and supplies getMessage, while this object stores
 * the status code.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.users.User;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

public class UpdateUserRequest extends AbstractXmlUserEDPRequest
{
	private static final String COMMAND_UPDATE_USER = "desktopUpdateUser";

	private static final String PARAM_OLD_NAME = "oldName";
	private static final String PARAM_USER = "user";

	/**
	 * Remains 500 until handleResponseCode records a code, and resetRequest restores 500.
	 */
	private int m_iResponseCode = 500;
	private SendRequestHandler m_Handler;

	public UpdateUserRequest(AbstractSessionInfo sessionInfo, String strOldUserName, User user) throws IOException, TransformerException, XMLStreamException
	{
		super(sessionInfo);
		m_Handler = new SendRequestHandler();

		setParam(PARAM_OLD_NAME, strOldUserName);
		// The checked exceptions of getContent surface from the constructor, so a user that cannot
		// be converted yields no request object.
		setParam(PARAM_USER, getContent(user));
	}

	@Override
	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	@Override
	public String getMessage()
	{
		return m_Handler.getMessage();
	}

	@Override
	public RequestType getRequestType()
	{
		return RequestType.rtSIMPLEPOST;
	}

	@Override
	public void handleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_UPDATE_USER;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}

} // EOC
