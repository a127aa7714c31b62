/*
 * Builds a session-bound simple POST under the desktopDeleteJobs command that asks the server to
 * delete jobs in bulk, optionally for all users and only up to a cut-off time. The constructor
 * creates the SAX response handler and then fills the request parameters through
 * deleteSpecifiyJobs. After sending, handleResult stores the numeric result in m_iResponseCode,
 * and the handler keeps the msg attribute of an err element for getMessage.
 */
package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.desktop.jm.AbstractTimeConverter;
import com.prironix.edp.desktop.jm.model.IJob;
import com.prironix.edp.desktop.jm.model.IPeriodCriterion;
import com.prironix.edp.desktop.jm.model.PeriodGroupCriteria;
import com.prironix.edp.desktop.jm.model.TimeLimit;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Der DeleteSpecifyJobsRequest wird benötigt, um Jobs zu löschen.
 * </p>
 * 
 * 
 */
public class DeleteSpecifyJobsRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_DELETE_JOBS_REQUEST = "desktopDeleteJobs"; //$NON-NLS-1$

	private static final String PARAM_USER = "user"; //$NON-NLS-1$
	private static final String PARAM_SELECT = "select"; //$NON-NLS-1$
	private static final String PARAM_UNTIL = "until"; //$NON-NLS-1$
	
	private static final String USER_ALL = "all"; //$NON-NLS-1$
	private static final String SELECT_ALL = "all"; //$NON-NLS-1$

	private final DeleteSpecifyJobsResponseHandler m_RespHandler;
	/**
	 * speichert den Result-Code
	 */
	private int m_iResponseCode = 500;

	/**
	 * Konstruktor.
	 * 
	 * @param sessionInfo
	 * @param bAll
	 * @param timeLimit
	 */
	public DeleteSpecifyJobsRequest(EDPSessionInfo sessionInfo, boolean bAll, TimeLimit timeLimit)
	{
		super(sessionInfo);

		m_RespHandler = new DeleteSpecifyJobsResponseHandler();

		// Parameters are set during construction, so the request is ready to send as soon as the
		// constructor returns.
		deleteSpecifiyJobs(bAll, timeLimit);
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}
	
	public String getMessage()
	{
		return m_RespHandler.getMessage();
	}
	
	/**
	 * @param bAll
	 * @param timeLimit
	 */
	public void deleteSpecifiyJobs(boolean bAll, final TimeLimit timeLimit)
	{
		// The user parameter is added only when bAll is true; otherwise the request carries no
		// user value at all.
		if (bAll)
		{
			setParam(PARAM_USER, USER_ALL);
		}

		// select is always all, so the set of jobs is narrowed only by the user and until
		// parameters.
		setParam(PARAM_SELECT, SELECT_ALL);

		// Each of the four known limits maps to a PeriodGroupCriteria constant whose end time is
		// sent as the until value in ISO 8601 form; for example ONE_WEEK uses OLDER_THAN_ONE_WEEK.
		// A null timeLimit makes this switch throw a NullPointerException.
		switch (timeLimit)
		{
			case ONE_DAY:
			{
				IPeriodCriterion dayCriterion = PeriodGroupCriteria.OLDER_THAN_ONE_DAY;
				setParam(PARAM_UNTIL, AbstractTimeConverter.getTimeAsISO8601String(dayCriterion.getEndTime()));
				break;
			}
			case THREE_DAY:
			{
				IPeriodCriterion threeDaysCriterion = PeriodGroupCriteria.OLDER_THAN_THREE_DAY;
				setParam(PARAM_UNTIL, AbstractTimeConverter.getTimeAsISO8601String(threeDaysCriterion.getEndTime()));
				break;
			}
			case ONE_WEEK:
			{
				IPeriodCriterion weekCriterion = PeriodGroupCriteria.OLDER_THAN_ONE_WEEK;
				setParam(PARAM_UNTIL, AbstractTimeConverter.getTimeAsISO8601String(weekCriterion.getEndTime()));
				break;
			}
			case ONE_MONTH:
			{
				IPeriodCriterion monthCriterion = PeriodGroupCriteria.OLDER_THAN_ONE_MONTH;
				setParam(PARAM_UNTIL, AbstractTimeConverter.getTimeAsISO8601String(monthCriterion.getEndTime()));
				break;
			}
			// Any other TimeLimit value leaves until unset, so only the user and select parameters
			// go out.
			default:
			{
				break;
			}
		}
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
		m_iResponseCode = 500;
	}

	/**
	 * ResponseHandler für DeleteSpecifyJobsRequest
	 * 
	 */
	private class DeleteSpecifyJobsResponseHandler extends DefaultHandler2 implements IJob
	{
		private static final String NODE_ERROR = "err"; //$NON-NLS-1$
		private static final String ATTRIB_MESSAGE = "msg"; //$NON-NLS-1$
		private String m_strMessage;

		public DeleteSpecifyJobsResponseHandler()
		{
			m_strMessage = ""; //$NON-NLS-1$
		}

		/**
		 * @return Message from Response
		 */
		public String getMessage()
		{
			return m_strMessage;
		}

		@Override
		public void startElement(String strURI, String strLocalName, String strName, Attributes attributes)
			throws SAXException
		{
			// Only err elements are looked at, matched on the local name ignoring case; a missing
			// msg attribute becomes an empty string, so getMessage never returns null.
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
