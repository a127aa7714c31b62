/*
 * Builds a request for the "desktopShowHtmlResultPage" command that sends a page number, a count
 * and a dmode, and keeps the HTTP status the server returns. The base class calls back with that
 * status and asks for a parser handler, and getResponseCode then reads the stored value.
 */
package com.prironix.edp.clientsession.requests.implementations.htmlviews;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

public class ShowHTMLResultPageRequest extends XmlEDPRequest
{
	private final static String COMMAND_NAME_SHOW_HTML_RESULT_PAGE = "desktopShowHtmlResultPage";
	private final static String PARAM_NO = "no";
	private final static String PARAM_COUNT = "count";
	private final static String PARAM_DMODE = "dmode";
	private int m_iResponseCode;
	
	public ShowHTMLResultPageRequest(final AbstractSessionInfo sessionInfo, final int iNo, final String strCount, final String strDMode)
	{
		super(sessionInfo);
		// This stays 500 until the server answers, and resetRequest restores the same default.
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		
		// All three parameters are set without null checks. The number goes as decimal text, so 0
		// becomes "0".
		setParam(PARAM_NO, String.valueOf(iNo));
		setParam(PARAM_COUNT, strCount);
		setParam(PARAM_DMODE, strDMode);
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	/**
	 * Overwrites the 500 default with the status the base class passes in, so getResponseCode
	 * reflects the latest response.
	 */
	@Override
	protected void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}
	
	@Override
	protected String getCommand()
	{
	    return COMMAND_NAME_SHOW_HTML_RESULT_PAGE;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		// A plain DefaultHandler ignores every parse event, so nothing from the response body is
		// kept.
		return new DefaultHandler();
	}
}
