/*
 * Sends the desktopFlushPrivileges command as a session-bound simple POST that carries no
 * parameters. handleResult stores the numeric result in m_iResponseCode. The nested SAX handler
 * keeps the msg attribute of an err element for getMessage.
 */
package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.session.EDPSessionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class FlushPrivilegesRequest extends AbstractXmlEdpsRequest
{
	private static final String FLUSH_PRIVILEGES_REQUEST = "desktopFlushPrivileges"; //$NON-NLS-1$
	private final FlushPrivilegesResponseHandler m_RespHandler;
	/**
	 * 500 marks that no result has arrived yet. It is a value other than 200, is set again by
	 * resetRequest and is replaced only when handleResult runs.
	 */
	private int m_iResponseCode = 500;
	
	public FlushPrivilegesRequest(EDPSessionInfo sessionInfo)
	{
		super(sessionInfo);

		// No setParam call follows, so the request consists of the command alone.
		m_RespHandler = new FlushPrivilegesResponseHandler();
	}


	public String getMessage()
	{
		return m_RespHandler.getMessage();
	}

	public boolean isSessionRequest()
	{
		return true;
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	@Override
	public RequestType getRequestType()
	{
		return RequestType.SIMPLEPOST;
	}

	@Override
	public void handleResult(int iResponseCode)
	{
		// Response muss in dieser Implementation nicht weiter betrachtet werden, 
		// wir wollen nur den Erfolg feststellen
		m_iResponseCode = iResponseCode;
		
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_RespHandler;
	}

	@Override
	public String getCommand()
	{
		return FLUSH_PRIVILEGES_REQUEST;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}

	
	/**
	 * ResponseHandler für FlushPrivilegesRequest
	 * 
	 */
	private class FlushPrivilegesResponseHandler extends DefaultHandler2
	{
		private static final String NODE_ERROR = "err"; //$NON-NLS-1$
		private static final String ATTRIB_MESSAGE = "msg"; //$NON-NLS-1$
		private String m_strMessage;

		public FlushPrivilegesResponseHandler()
		{
			m_strMessage = ""; //$NON-NLS-1$
		}

		/**
		 * Rückgabe der Fehler-Meldung
		 * 
		 * @return Having got success, the message is/are empty. Otherwise it/they contain(s) an error message.
		 */
		public String getMessage()
		{
			return m_strMessage;
		}

		@Override
		public void startElement(String strURI, String strLocalName, String strName, Attributes attributes)
			throws SAXException
		{
			// The local element name is compared ignoring case and any element other than err is
			// skipped; a missing msg attribute is stored as an empty string instead of null.
			if (NODE_ERROR.compareToIgnoreCase(strLocalName) == 0)
			{
				m_strMessage = attributes.getValue(ATTRIB_MESSAGE);
				if (m_strMessage == null)
				{
					m_strMessage = ""; //$NON-NLS-1$
				}
			}
		}
	}
}
