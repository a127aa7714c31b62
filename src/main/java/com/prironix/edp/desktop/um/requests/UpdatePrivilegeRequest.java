/*
 * Builds a simple POST request that updates one privilege, sending the privilege content produced
 * by the inherited getContent in a single parameter. A SendRequestHandler parses the response body
 * and also supplies getMessage, while this object keeps the status code.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.AbstractXmlPrivilegeEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.Privilege;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

public class UpdatePrivilegeRequest extends AbstractXmlPrivilegeEDPRequest
{
	private static final String COMMAND_UPDATE_PRIVILEGE = "desktopUpdatePrivilege";

	private static final String PARAM_PRIVILEGE = "privilege";

	/**
	 * Starts at 500 and returns to 500 in resetRequest, so a request with no recorded code reports
	 * 500.
	 */
	private int m_iResponseCode = 500;
	private SendRequestHandler m_Handler;

	public UpdatePrivilegeRequest(AbstractSessionInfo sessionInfo, Privilege privilege) throws IOException, TransformerException, XMLStreamException
	{
		super(sessionInfo);
		m_Handler = new SendRequestHandler();

		// Any IOException, TransformerException or XMLStreamException from getContent propagates
		// out of the constructor before the parameter is set.
		setParam(PARAM_PRIVILEGE, getContent(privilege));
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
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_UPDATE_PRIVILEGE;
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
