/*
 * Asks the server for the product of one job, identified by the jobId parameter, and keeps only
 * the numeric response code. The response body goes to a handler that does nothing with it.
 */
package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;

import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class GetJobProductRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_GET_JOB_PRODUCT = "desktopGetJobProduct"; //$NON-NLS-1$
	private static final String PARAM_JOB_ID = "jobId"; //$NON-NLS-1$
	
	private final HandleJobResultHandler m_Handler;
	private int m_iResponseCode;
	
	/**
	 * @param sessionInfo
	 * @param iJobID
	 */
	public GetJobProductRequest(EDPSessionInfo sessionInfo, int iJobID)
	{
		super(sessionInfo);
		// The int id is sent as its decimal string, so 42 becomes "42".
		setParam(PARAM_JOB_ID, String.valueOf(iJobID));

		m_Handler = new HandleJobResultHandler();
		m_iResponseCode = 500;
	}
	
	
	public int getResponseCode()
	{
		return m_iResponseCode;
	}


	public boolean isSessionRequest()
	{
		return true;
	}


	public void handleRequestComplete()
	{
		
	}

	public void handleResult(int iResponseCode)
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
		return COMMAND_GET_JOB_PRODUCT;
	}

	/**
	 * ResponseHandler für GetJobProductRequest
	 * 
	 */
	private class HandleJobResultHandler extends DefaultHandler2
	{

		/**
		 * Every SAX callback is a no-op, so parsing the body leaves no state behind and
		 * getResponseCode is the only outcome.
		 */
		@Override
		public void startDocument() throws SAXException
		{
		}
	}


	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}
}
