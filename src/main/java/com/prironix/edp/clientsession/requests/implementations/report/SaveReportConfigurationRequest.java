/*
 * Uploads a report configuration as a multipart POST. The id goes in as a normal parameter and the
 * file bytes as a binary attachment named content. The nested SaveReportConfigurationHandler reads
 * the XML reply and captures the text of an id element as an int, which stays -1 when no such
 * element is found. customHandleResponseCode stores the HTTP status. resetRequest restores 500 and
 * a fresh handler, so no id carries over between runs.
 */
package com.prironix.edp.clientsession.requests.implementations.report;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;

import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class SaveReportConfigurationRequest extends XmlEDPRequest
{
	private final static String COMMAND_GET_REPORTCONFIGURATION = "saveReportConfiguration";
	private final static String PARAM_FILECONTENT = "content";
	private final static String PARAM_ID = "id";
	private SaveReportConfigurationHandler m_Handler;
	private int m_iResponseCode;
	
	public SaveReportConfigurationRequest(final AbstractSessionInfo sessionInfo, final byte[] reportConfigurationByteArray, final int iRCID)
	{
		super(sessionInfo);
		m_Handler = new SaveReportConfigurationHandler();
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		
		setParam(PARAM_ID, String.valueOf(iRCID));
		setBinaryAttachment(PARAM_FILECONTENT, reportConfigurationByteArray);
	}
	
	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	public void customHandleResponseCode(final int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	@Override
	protected String getCommand()
	{
	    return COMMAND_GET_REPORTCONFIGURATION;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		m_Handler = new SaveReportConfigurationHandler();
	}
	
	/**
	 * Multipart matches the binary attachment set in the constructor; the id alone would fit a
	 * plain parameter.
	 */
	@Override
	public RequestType getRequestType()
	{
		return RequestType.MULTIPARTPOST;
	}
	
	public class SaveReportConfigurationHandler extends DefaultHandler2
	{
		private final static String NODE_ID = "id";
		/**
		 * Collects the text seen since the last element end. startDocument creates it before any
		 * text arrives.
		 */
		private StringBuilder m_Content;
		private int m_id;
		
		public SaveReportConfigurationHandler()
		{
			super();
			m_id = -1;
		}
		
		public int getReportConfigurationID()
		{
			return m_id;
		}
		
		@Override
		public void startDocument() throws SAXException
		{
			m_Content = new StringBuilder();
		}

		/**
		 * SAX may split one element's text over several calls, so text is appended rather than
		 * replaced.
		 */
		@Override
		public void characters(final char[] cValues, final int iStart, final int iLength) throws SAXException
		{
			m_Content.append(cValues, iStart, iLength);
		}

		/**
		 * Clearing after each end tag keeps text from earlier elements out, but whitespace between
		 * tags still collects. In <r><a/> then a newline then <id>42</id>, the buffer holds a
		 * newline followed by 42 at the id end tag, and the trim in setDetails reduces that to 42.
		 */
		@Override
		public void endElement(final String strURI, final String strLocalName, final String strName) throws SAXException
		{
			setDetails(strLocalName);
			m_Content = new StringBuilder();
		}
		
		private void setDetails(final String strLocalName)
		{
			// Matching ignores case, so ID or Id elements set the value too. Any other element
			// name leaves m_id unchanged, and if several id elements appear, the last one wins.
			if (NODE_ID.compareToIgnoreCase(strLocalName) == 0)
			{
				// Integer.valueOf rejects non-numeric text and surrounding whitespace (" 42"
				// throws NumberFormatException), so the text is trimmed first. That exception is
				// unchecked and passes out of the handler.
				m_id = Integer.valueOf(m_Content.toString().trim());
			}
		}
	}
}
