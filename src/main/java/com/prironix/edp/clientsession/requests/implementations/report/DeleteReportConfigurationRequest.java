/*
 * Builds a simple POST that deletes the report configuration with a given numeric id.
 * SendRequestHandler collects any message from the XML reply, and deleteSuccessfull takes an empty
 * message as success. The HTTP status is kept separately for getResponseCode.
 */
package com.prironix.edp.clientsession.requests.implementations.report;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

public class DeleteReportConfigurationRequest extends XmlEDPRequest
{
	private final static String COMMAND_DELETE_REPORTCONFIGURATION = "DeleteReportConfiguration"; 
	/**
	 * The id is sent under the parameter name "id", with the int converted to text, so 17 becomes
	 * "17".
	 */
	private final static String PARAM_NAME = "id";
	private int m_iResponseCode;
	/**
	 * Created once and reused; resetRequest restores the status but keeps this handler.
	 */
	private final SendRequestHandler m_Handler;
	
	public DeleteReportConfigurationRequest(final AbstractSessionInfo sessionInfo, final int iRCID)
	{
		super(sessionInfo);
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		m_Handler = new SendRequestHandler();
		
		setParam(PARAM_NAME, String.valueOf(iRCID));
	}
	
	public int getResponseCode()
	{
		return m_iResponseCode;
	}
	
	/**
	 * Reports success only when the handler's message text is empty, so any message in the reply
	 * counts as a failed delete whatever the status code.
	 */
	public boolean deleteSuccessfull()
	{
		if (m_Handler.getMessage().isEmpty())
		{
			return true;
		}
		return false;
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
	protected String getCommand()
	{
	    return COMMAND_DELETE_REPORTCONFIGURATION;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	}
}
