/*
 * Sends the desktopExecJobDef command for one named job definition and reads back the job ID or
 * error message the server returns. The constructor uses the definition's exec mode to decide
 * whether to attach the ad hoc details as binary data. getRequestType repeats the same test, so an
 * ADHOC job goes out as a multipart post and any other mode as a simple post. The inner SAX
 * handler stores the outcome, and getJobID and getMessage read it through.
 */
package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.jm.model.ExecMode;
import com.prironix.edp.desktop.jm.model.JobDefinition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class ExecJobDefRequest extends XmlEDPRequest
{
	private JobDefinition m_CurJobDef;

	private ExecJobDefResponseHandler m_Handler;

	private static final String EXECUTE_JOB_DEFINITION_REQUEST = "desktopExecJobDef";
	private static final String PARAMNAME_ADHOCDETAILS = "adhocDetails";

	public ExecJobDefRequest(AbstractSessionInfo paramSessionInfo, JobDefinition paramJobDefinition)
	{
		super(paramSessionInfo);

		m_CurJobDef = paramJobDefinition;
		m_Handler = new ExecJobDefResponseHandler();

		setParam("name", paramJobDefinition.getName());

		// For AdHoc jobs the details are attached to the request

		if (ExecMode.ADHOC.equals(ExecMode.valueOf(paramJobDefinition.getExecMode().toUpperCase())))
			setBinaryAttachment(PARAMNAME_ADHOCDETAILS, paramJobDefinition.getAdHocDetails());
	}

	public int getJobID()
	{
		return m_Handler.getJobID();
	}

	public String getMessage()
	{
		return m_Handler.getMessage();
	}

	@Override
	public RequestType getRequestType()
	{
		// The exec mode string is upper-cased before ExecMode.valueOf, so "adhoc" and "AdHoc" both
		// match ADHOC; a string that names no constant makes valueOf throw
		// IllegalArgumentException here, as it does in the constructor.
		if (ExecMode.ADHOC.equals(ExecMode.valueOf(m_CurJobDef.getExecMode().toUpperCase())))
			return RequestType.rtMULTIPARTPOST;
		return RequestType.rtSIMPLEPOST;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	protected String getCommand()
	{
		return EXECUTE_JOB_DEFINITION_REQUEST;
	}

	/**
	 * Set member for getting responses to empty
	 */
	protected void resetRequest()
	{
		// A fresh handler starts again at job ID -1 and an empty message, so results parsed from
		// an earlier response no longer show through getJobID and getMessage.
		m_Handler = new ExecJobDefResponseHandler();
	}

	private class ExecJobDefResponseHandler extends DefaultHandler2
	{
		private static final String NODE_OK = "ok";
		private static final String NODE_ERROR = "err";

		private static final String ATTTRIB_JOB_ID = "jobID";
		private static final String ATTRIB_MESSAGE = "msg";

		/**
		 * Stays -1 until an ok element carries a numeric jobID, so -1 doubles as the no-job
		 * marker.
		 */
		private int m_iJobID;
		private String m_strMessage;

		public ExecJobDefResponseHandler()
		{
			m_iJobID = -1;
			m_strMessage = "";
		}

		public int getJobID()
		{
			return m_iJobID;
		}

		public String getMessage()
		{
			return m_strMessage;
		}

		@Override
		public void startElement(String paramURI, String paramLocalName, String paramName, Attributes paramAttributes) throws SAXException
		{
			// Tag names are matched against the local name ignoring case; an ok element without a
			// jobID attribute leaves the ID unchanged, while a non-numeric one such as "abc" sets
			// it to -1.
			if (NODE_OK.compareToIgnoreCase(paramLocalName) == 0)
			{
				String strJobID = paramAttributes.getValue(ATTTRIB_JOB_ID);
				if (strJobID != null)
				{
					try
					{
						m_iJobID = Integer.valueOf(strJobID);
					}
					catch (NumberFormatException e)
					{
						m_iJobID = -1;
					}
				}
			}

			else if (NODE_ERROR.compareToIgnoreCase(paramLocalName) == 0)
			{
				m_strMessage = paramAttributes.getValue(ATTRIB_MESSAGE);
				if (m_strMessage == null)
					m_strMessage = ""; //ERROR fallback..
			}
		}
	}
}
