package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.jobs.JobDefinition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Deletes a job definition on the server. Only the definition's name is sent, as the parameter
 * "name".
 */
public class DeleteJobDefRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_DELETE_JOB_DEFINITION_REQUEST = "desktopDeleteJobDef"; //$NON-NLS-1$

	private static final String PARAM_NODE_NAME = "name"; //$NON-NLS-1$
	private final DeleteJobDefResponseHandler m_RespHandler;
	/**
	 * speichert den Result-Code
	 */
	private int m_iResponseCode = 500;

	/**
	 * @param sessionInfo
	 * @param jobDef
	 */
	public DeleteJobDefRequest(EDPSessionInfo sessionInfo, JobDefinition jobDef)
	{
		super(sessionInfo);

		m_RespHandler = new DeleteJobDefResponseHandler();

		// jobDef must not be null. Its name is read once here, so renaming the definition
		// afterwards does not change the request.
		setParam(PARAM_NODE_NAME, jobDef.getName());
	}

	public String getMessage()
	{
		return m_RespHandler.getMessage();
	}

	/**
	 * kommt Session zum Einsatz?
	 * 
	 */
	public boolean isSessionRequest()
	{
		return true;
	}

	public RequestType getRequestType()
	{
		return RequestType.SIMPLEPOST;
	}

	public void handleResult(int iResponseCode)
	{
		// Response muss in dieser Implementation nicht weiter betrachtet werden, 
		// wir wollen nur den Erfolg feststellen
		m_iResponseCode = iResponseCode;
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_RespHandler;
	}

	public String getCommand()
	{
		return COMMAND_DELETE_JOB_DEFINITION_REQUEST;
	}

	@Override
	protected void resetRequest()
	{
		// Restores 500 so a resent request cannot report the code of an earlier attempt.
		m_iResponseCode = 500;
	}


	/**
	 * ResponseHandler für DeleteJobDefRequest
	 * 
	 */
	private class DeleteJobDefResponseHandler extends DefaultHandler2
	{
		private static final String NODE_ERROR = "err"; //$NON-NLS-1$
		private static final String ATTRIB_MESSAGE = "msg"; //$NON-NLS-1$
		private String m_strMessage;

		public DeleteJobDefResponseHandler()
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

		/**
		 * Only "err" elements are read. A missing msg leaves "", and a later "err" overwrites an
		 * earlier message.
		 */
		@Override
		public void startElement(String strURI, String strLocalName, String strName, Attributes attributes)
			throws SAXException
		{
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
