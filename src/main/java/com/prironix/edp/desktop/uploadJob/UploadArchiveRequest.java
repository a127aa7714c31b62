/*
 * Sends one zipped upload archive to the server as a multipart POST with the upload mode as a
 * parameter. The server's XML reply is fed to an inner SAX handler that records whether the
 * attachment was handled, and the HTTP response code is kept as well.
 */
package com.prironix.edp.desktop.uploadJob;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class UploadArchiveRequest extends AbstractXmlEdpsRequest
{
	private static final String		COMMAND_UPLOAD_JOB = "desktopUploadArchive";
	
	private static final String		PARAM_MODE = "mode";
	
	private static final String		NAME_CONSTANT_UPLOAD = "upload";
	
	/**
	 * 1000*60*60*24 = 86,400,000 ms, which allows a single upload up to 24 hours.
	 */
	private static final int		SOCKET_TIMEOUT = 1000*60*60*24;

	/**
	 * Stays 500 until customHandleResponseCode reports the real code, so a request without a
	 * reported code reads as a server error.
	 */
	private int 	m_iResponseCode = 500; //Default value

	private final UploadArchiveResponseHandler m_respHandler = new UploadArchiveResponseHandler();
	
	private class UploadArchiveResponseHandler extends DefaultHandler2
	{
		private final String		XML_TAG_ATTACHMENT = "attachment";
		private final String		XML_ATT_HANDLED = "handled"; 
		
		private boolean			m_bHandled = false;
		
		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
			// The match ignores case, and if several attachment elements appear, the last one
			// decides.
			if (localName.compareToIgnoreCase(XML_TAG_ATTACHMENT)==0) {
				final String strHandled = attributes.getValue(XML_ATT_HANDLED);
				
				// parseBoolean gives false for a missing attribute or any value other than "true"
				// in any case.
				m_bHandled = Boolean.parseBoolean(strHandled);
			}
		}
		
		public boolean getHandled() {
			return m_bHandled;
		}
	}
	
	public UploadArchiveRequest(final AbstractSessionInfo sessionInfo, final File zippedFile, final String strMode) {
		super(sessionInfo);
		setFileAttachment(NAME_CONSTANT_UPLOAD, zippedFile);
		setParam(PARAM_MODE, strMode);
	}
	
	@Override
	protected DefaultHandler getResponseHandler() {
		return m_respHandler;
	}

	@Override
	public String getCommand() {
		return COMMAND_UPLOAD_JOB;
	}
	
	@Override
	protected void resetRequest() {
		// Only the response code goes back to its default here.
		m_iResponseCode = 500; //Default value
	}
	
	/**
	 * Retrieves the result of the upload
	 * @return true, if the upload was handled; false otherwise
	 */
	public boolean getResult() {
		return m_respHandler.getHandled();
	}

	public int getResponseCode() {
		return m_iResponseCode;
	}

	@Override
	protected void customHandleResponseCode(int iResponseCode) {
		m_iResponseCode = iResponseCode;
	}
	
	@Override
	protected int getSocketTimeout() {
		return UploadArchiveRequest.SOCKET_TIMEOUT;
	}
	
	@Override
	public RequestType getRequestType() {
		return RequestType.MULTIPARTPOST;
	}

}
