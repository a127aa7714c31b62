/*
 * Builds the request for the HTML view of a result document picked by its position, sending the
 * position, display mode and optional opened-block and opened-document lists. Unlike the other
 * HTML requests, it keeps no status code.
 */
package com.prironix.edp.clientsession.requests.implementations.htmlviews;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class ShowHTMLResultDocumentRequest extends XmlEDPRequest
{
	private final static String COMMAND_NAME_SHOW_HTML_RESULT_DOCUMENT = "desktopShowHtmlResultDocument";
	private final static String PARAM_NO = "no";
	private final static String PARAM_DMODE = "dmode";
	private final static String PARAM_OPENEDBLOCKS = "openedBlocks";
	private final static String PARAM_OPENEDDOCUMENTS = "openedDocuments";
	
	public ShowHTMLResultDocumentRequest(final AbstractSessionInfo sessionInfo, final int iPos, final String strDMode, final String strOpenedBlocks, final String strOpenedDocs)
	{
		super(sessionInfo);
		
		// The int position is sent as its decimal text, so 3 becomes "3". dmode is set even when
		// null, while the two lists below are added only when non-null.
		setParam(PARAM_NO, String.valueOf(iPos));
		setParam(PARAM_DMODE, strDMode);

		if (strOpenedBlocks != null)
		{
			setParam(PARAM_OPENEDBLOCKS, strOpenedBlocks);
		}
		
		if (strOpenedDocs != null)
		{
			setParam(PARAM_OPENEDDOCUMENTS, strOpenedDocs);
		}
	}
	
	@Override
	protected String getCommand()
	{
	    return COMMAND_NAME_SHOW_HTML_RESULT_DOCUMENT;
	}

	/**
	 * No per-run state exists, so there is nothing to reset.
	 */
	@Override
	protected void resetRequest()
	{
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		//expect a stream response which is not an xml stream
		return null;
	}
}
