package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.desktop.jm.model.IJob;
import com.prironix.edp.desktop.jm.model.Job;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Der DeleteJobRequest wird benötigt, um einen einzelnen Job zu löschen. 
 *
 */
public class DeleteJobRequest extends AbstractXmlEdpsRequest
{
	public static final String USER_ALL = "all"; //$NON-NLS-1$
	private static final String COMMAND_DELETE_JOBS_REQUEST = "desktopDeleteJobs"; //$NON-NLS-1$

	private static final String PARAM_SELECT = "select"; //$NON-NLS-1$
	private static final String PARAM_JOBID = "jobid"; //$NON-NLS-1$
	private static final String PARAM_USER = "user"; //$NON-NLS-1$

	private static final String DEFAULT_SELECT = "id"; //$NON-NLS-1$

	private final DeleteJobResponseHandler m_RespHandler;
	/**
	 * speichert den Result-Code
	 */
	private int m_iResponseCode = 500;

	/**
	 * Konstruktor.
	 * 
	 * @param sessionInfo
	 * @param job
	 */
	public DeleteJobRequest(EDPSessionInfo sessionInfo, Job job)
	{
		// A null submitter means no "user" parameter is sent at all.
		this(sessionInfo, job, null);
	}

	/**
	 * @param sessionInfo
	 * @param job
	 * @param strSubmittedBy
	 */
	public DeleteJobRequest(EDPSessionInfo sessionInfo, Job job, String strSubmittedBy)
	{
		super(sessionInfo);

		m_RespHandler = new DeleteJobResponseHandler();

		// Uses the same command as DeleteSpecifyJobsRequest. Here select=id is sent together with
		// jobid, whereas that class sends select=all with an optional until.
		setParam(PARAM_SELECT, DEFAULT_SELECT);
		// job must not be null. Its ID is sent as a decimal string, e.g. 42 becomes "42".
		setParam(PARAM_JOBID, String.valueOf(job.getID()));
		// The "user" parameter is added only when a submitter is given.
		if (strSubmittedBy != null)
		{
			setParam(PARAM_USER, strSubmittedBy);
		}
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
		return COMMAND_DELETE_JOBS_REQUEST;
	}

	@Override
	protected void resetRequest()
	{
		// Restores 500 so a resent request cannot report the code of an earlier attempt.
		m_iResponseCode = 500;
	}


	/**
	 * ResponseHandler für DeleteJobRequest
	 * 
	 */
	private class DeleteJobResponseHandler extends DefaultHandler2 implements IJob
	{
		private static final String NODE_ERROR = "err"; //$NON-NLS-1$
		private static final String ATTRIB_MESSAGE = "msg"; //$NON-NLS-1$
		private String m_strMessage;

		public DeleteJobResponseHandler()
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
			// Only "err" elements are read. A missing msg leaves "", and a later "err" overwrites
			// an earlier message.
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
