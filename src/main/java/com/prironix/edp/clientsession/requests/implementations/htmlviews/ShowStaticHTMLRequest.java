/*
 * Builds the request that asks the server for a static HTML view in a given display mode. It
 * records the HTTP status reported through customHandleResponseCode.
 */
package com.prironix.edp.clientsession.requests.implementations.htmlviews;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

public class ShowStaticHTMLRequest extends XmlEDPRequest
{
	private final static String COMMAND_NAME_SHOW_STATIC_HTML = "desktopShowStaticHtml";
	private final static String PARAM_DMODE = "dmode";
	
	/**
	 * Holds 500 until a status is reported and again after resetRequest, so getResponseCode reads
	 * as an error until a real code arrives.
	 */
	private int m_iResponseCode;
	
	public ShowStaticHTMLRequest(final AbstractSessionInfo sessionInfo, final String strDMode)
	{
		super(sessionInfo);
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		setParam(PARAM_DMODE, strDMode);
	}
	
	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	@Override
	protected void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
    protected String getCommand()
	{
	    return COMMAND_NAME_SHOW_STATIC_HTML;
	}

	/**
	 * The default handler discards all SAX events, so no content of the reply is kept.
	 */
	@Override
	protected DefaultHandler getResponseHandler()
	{
		return new DefaultHandler();
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	}
}
