/*
 * Builds a simple POST request that updates a group. It sends the group's previous name as its own
 * parameter, beside the group content produced by the inherited getContent. A SendRequestHandler
 * parses the response body and supplies getMessage, while this object stores the status code.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.um.model.Group;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

public class UpdateGroupRequest extends AbstractXmlGroupEDPRequest
{
	private static final String COMMAND_UPDATE_GROUP = "desktopUpdateGroup";

	private static final String PARAM_OLD_NAME = "oldName";
	private static final String PARAM_GROUP = "group";

	/**
	 * Holds 500 until handleResponseCode records the reported code, and resetRequest sets it back
	 * to 500.
	 */
	private int m_iResponseCode = 500;
	private SendRequestHandler m_Handler;

	public UpdateGroupRequest(AbstractSessionInfo sessionInfo, String strOldGroupName, Group group) throws IOException, TransformerException, XMLStreamException
	{
		super(sessionInfo);
		m_Handler = new SendRequestHandler();

		setParam(PARAM_OLD_NAME, strOldGroupName);
		// An IOException, TransformerException or XMLStreamException from getContent leaves the
		// constructor, so the caller gets no half-built request.
		setParam(PARAM_GROUP, getContent(group));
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
		return COMMAND_UPDATE_GROUP;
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
