/*
 * Asks the server to delete the named package with a simple POST, sending the name as a parameter.
 * The status code is stored through customHandleResponseCode, and the XML body is parsed by a
 * SendRequestHandler whose collected text is returned by getMessage.
 */
package com.prironix.edp.clientsession.requests.implementations.packagemanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class DeletePackageRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_DELETE_PACKAGE = "desktopDeletePackage";

	private static final String PARAM_NAME = "name";

	/**
	 * Stays 500 until a response code is reported. resetRequest restores it, so a reused request
	 * does not show a previous status.
	 */
	private int m_iResponseCode = 500;

	private final SendRequestHandler m_Handler = new SendRequestHandler();

	public DeletePackageRequest(final AbstractSessionInfo sessionInfo, final String strName)
	{
		super(sessionInfo);
		setParam(PARAM_NAME, strName);
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	public String getMessage()
	{
		// The handler's text reflects the last parsed response and is not cleared by resetRequest.
		return m_Handler.getMessage();
	}

	@Override
	public RequestType getRequestType()
	{
		return RequestType.SIMPLEPOST;
	}

	@Override
	public void customHandleResponseCode(final int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	public String getCommand()
	{
		return COMMAND_DELETE_PACKAGE;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}
}
