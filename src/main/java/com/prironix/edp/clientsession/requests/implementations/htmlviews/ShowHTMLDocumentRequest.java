/*
 * Builds the request that asks the server to show one HTML document, named by doctype and docnum,
 * with optional display-mode, mode-data, opened-block and opened-document parameters. getCommand
 * names the server command. The status passed to customHandleResponseCode is what getResponseCode
 * later reports.
 */
package com.prironix.edp.clientsession.requests.implementations.htmlviews;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

public class ShowHTMLDocumentRequest extends XmlEDPRequest
{
	private final static String COMMAND_NAME_SHOW_HTML_DOCUMENT = "desktopShowHtmlDocument";
	private final static String PARAM_DOCTYPE = "doctype";
	private final static String PARAM_DOCNUM = "docnum";
	private final static String PARAM_DMODE = "dmode";
	private final static String PARAM_DMODEDATA = "dmodeData";
	private final static String PARAM_OPENEDBLOCKS = "openedBlocks";
	private final static String PARAM_OPENEDDOCUMENTS = "openedDocuments";
	/**
	 * Starts at 500 and resetRequest sets it back to 500, so a caller reading it before any status
	 * arrives sees an error rather than success.
	 */
	private int m_iResponseCode;
	
	public ShowHTMLDocumentRequest(final AbstractSessionInfo sessionInfo, final String strDocType, final String strDocNum, final String strDMode, final String strDModeData, final String strOpenedBlocks, final String strOpenedDocs)
	{
		super(sessionInfo);
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		
		setParam(PARAM_DOCTYPE, strDocType);
		setParam(PARAM_DOCNUM, strDocNum);
		
		// Each optional value is added only when non-null, so a null argument leaves its parameter
		// out. Doctype and docnum are set unconditionally.
		if (strDMode != null)
		{
			setParam(PARAM_DMODE, strDMode);
		}
		
		if (strDModeData != null)
		{
			setParam(PARAM_DMODEDATA, strDModeData);
		}

		if (strOpenedBlocks != null)
		{
			setParam(PARAM_OPENEDBLOCKS, strOpenedBlocks);
		}
		
		if (strOpenedDocs != null)
		{
			setParam(PARAM_OPENEDDOCUMENTS, strOpenedDocs);
		}
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	@Override
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}
	
	@Override
	protected String getCommand()
	{
	    return COMMAND_NAME_SHOW_HTML_DOCUMENT;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	}

	/**
	 * A plain DefaultHandler ignores every SAX event, so no data from the XML reply is kept. Only
	 * the recorded status code tells the outcome.
	 */
	@Override
	protected DefaultHandler getResponseHandler()
	{
		return new DefaultHandler();
	}
}
