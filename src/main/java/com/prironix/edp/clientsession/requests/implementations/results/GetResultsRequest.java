/*
 * Asks for one page of results with the desktopGetResults command, sending the start position as
 * no and the page size as count. The parser is given one handler instance, and getResult reads
 * that same instance. resetRequest swaps in a new handler and response code.
 */
package com.prironix.edp.clientsession.requests.implementations.results;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class GetResultsRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_NAME_GET_RESULT = "desktopGetResults";
	private static final String PARAM_NO = "no";
	private static final String PARAM_COUNT = "count";

	private GetResultsHandler m_handler = new GetResultsHandler();
	/**
	 * Starts at 500 and resetRequest restores it; the server's answer sets its code.
	 */
	private int m_iResponseCode = 500;

	public GetResultsRequest(AbstractSessionInfo sessionInfo, int iStartDocPosition, int iPageSize)
	{
		super(sessionInfo);
		// For example, start 201 with size 200 sets no to "201" and count to "200".
		setParam(PARAM_NO, String.valueOf(iStartDocPosition));
		setParam(PARAM_COUNT, String.valueOf(iPageSize));
	}

	public GetResultsResult getResult()
	{
		return m_handler.getResults();
	}

	public int getResponceCode()
	{
		return m_iResponseCode;
	}

	@Override
	protected void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	public String getCommand()
	{
		return COMMAND_NAME_GET_RESULT;
	}

	@Override
	protected void resetRequest()
	{
		m_handler = new GetResultsHandler();
		m_iResponseCode = 500;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_handler;
	}

}
