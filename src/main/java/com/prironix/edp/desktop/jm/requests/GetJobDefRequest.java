/*
 * Asks the server for the details of one named job definition and writes them straight into the
 * JobDefinition passed to the constructor. The inner SAX handler collects element text and, at
 * each closing tag, maps it by element name onto a setter: handler ID, exec mode, scheduled and
 * submitted dates, submitter, repeat interval, Base64 details and dictionary terms. The dictionary
 * it fills is handed to the job definition when the document ends. The result code stays at 500
 * until handleResult records the real one, and resetRequest sets it back to 500.
 */
package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.desktop.jm.model.IJobDefinition;
import com.prironix.edp.desktop.jm.model.JobDefinition;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class GetJobDefRequest extends XmlEDPRequest
{
	/**
	 * The whole trimmed repRule text must match, so "{interval=30sec}" yields group 1 as "30",
	 * while extra text or another unit fails the match.
	 */
	public static final Pattern REP_RULE_PATTERN = Pattern.compile("\\{interval=(\\d+)sec\\}");

	private GetJobDefResponseHandler m_RespHandler;
	private int m_iResponseCode = 500;

	private static final String COMMAND_GET_JOB_DEFINITION_REQUEST = "desktopGetJobDefDetails";

	public GetJobDefRequest(EDPSessionInfo paramSessionInfo, JobDefinition paramJobDef)
	{
		super(paramSessionInfo);

		m_RespHandler = new GetJobDefResponseHandler(paramJobDef);

		setParam("name", paramJobDef.getName());
	}

	@Override
	public boolean isSessionRequest()
	{
		// Session id MUST be set
		return true;
	}

	@Override
	public void handleResult(int iResult)
	{
		// Just remember return code..
		m_iResponseCode = iResult;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_RespHandler;
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_GET_JOB_DEFINITION_REQUEST;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	private class GetJobDefResponseHandler extends DefaultHandler2 implements IJobDefinition
	{
		private DateFormat m_DateFormat;
		private StringBuilder m_Content;
		/**
		 * Created once with the handler, and the handler is made once per request, so terms from
		 * every parse of this request go into this same dictionary.
		 */
		private Dictionary m_Dict = new Dictionary();
		/**
		 * Language comes from the latest terms element ("EN" when it has no lang attribute) and
		 * usage from the latest term element (null when it has none).
		 */
		private String m_strCurLangCode = null;
		private String m_strCurUsage = null;

		private JobDefinition m_JobDef;

		public GetJobDefResponseHandler(JobDefinition paramJobDef)
		{
			m_JobDef = paramJobDef;
		}

		@Override
		public void startDocument() throws SAXException
		{
			// Z is quoted as a literal rather than read as a zone field, so the GMT zone set next
			// is what makes the timestamps parse as UTC.
			m_DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			m_DateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			m_Content = new StringBuilder();
		}

		@Override
		public void endDocument() throws SAXException
		{
			m_JobDef.setDictionary(m_Dict);
		}

		@Override
		public void startElement(String paramURI, String paramLocalName, String paramName, Attributes paramAttributes) throws SAXException
		{
			if ("terms".compareToIgnoreCase(paramLocalName) == 0)
				m_strCurLangCode = getAttributeValue(paramAttributes, "lang", "EN");

			if ("term".compareToIgnoreCase(paramLocalName) == 0)
				m_strCurUsage = getAttributeValue(paramAttributes, "usage", null);
		}

		@Override
		public void characters(char[] cValues, int iStart, int iLength) throws SAXException
		{
			// SAX may deliver one text node over several calls, so the pieces are appended here
			// and only used when the element closes.
			m_Content.append(cValues, iStart, iLength);
		}

		@Override
		public void endElement(String paramURI, String paramLocalName, String paramName) throws SAXException
		{
			setDetails(paramLocalName);
			// The buffer is cleared only at closing tags, so text between a parent's opening tag
			// and a child's opening tag joins the child's content; the trim in setDetails strips
			// such text when it is whitespace.
			m_Content = new StringBuilder();
		}

		private void setDetails(String strLocalName)
		{
			if ("responseHandler".compareToIgnoreCase(strLocalName) == 0)
				m_JobDef.setResponseHandlerID(m_Content.toString().trim());

			else if ("execMode".compareToIgnoreCase(strLocalName) == 0)
				m_JobDef.setExecMode(m_Content.toString().trim());

			else if ("scheduled".compareToIgnoreCase(strLocalName) == 0)
			{
				Date scheduled;

				try
				{
					scheduled = m_DateFormat.parse(m_Content.toString().trim());
				}
				catch (ParseException e)
				{
					// An empty or unparseable timestamp falls back to the current time instead of
					// failing the whole response.
					scheduled = new Date();
				}

				m_JobDef.setScheduled(scheduled);
			}

			else if ("submitted".compareToIgnoreCase(strLocalName) == 0)
			{
				Date submitted;

				try
				{
					submitted = m_DateFormat.parse(m_Content.toString().trim());
				}
				catch (ParseException e)
				{
					submitted = new Date();
				}

				m_JobDef.setSubmitted(submitted);
			}

			else if ("submittedBy".compareToIgnoreCase(strLocalName) == 0)
				m_JobDef.setSubmittedBy(m_Content.toString().trim());

			else if ("repRule".compareToIgnoreCase(strLocalName) == 0)
			{
				Matcher matchRepRule = REP_RULE_PATTERN.matcher(m_Content.toString().trim());

				int iInterval = 0;
				// Text that does not match, and digit runs too long for an int such as
				// "{interval=99999999999sec}", both leave the interval at 0.
				if (matchRepRule.matches())
				{
					try
					{
						iInterval = Integer.valueOf(matchRepRule.group(1));
					}
					catch (NumberFormatException e)
					{
						iInterval = 0;
					}
				}
				m_JobDef.setInterval(iInterval);
			}

			else if ("details".compareToIgnoreCase(strLocalName) == 0)
			{
				byte[] encBytes;

				try
				{
					// The trimmed Base64 text is turned into UTF-8 bytes and decoded, and the
					// decoded bytes rather than the text are stored as the job's details.
					encBytes = m_Content.toString().trim().getBytes("UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					// Should never reach this point since UTF-8 should be supported
					throw new RuntimeException(e);
				}

				byte[] decBytes = Base64.decodeBase64(encBytes);

				m_JobDef.setDetails(decBytes);
			}

			else if ("term".compareToIgnoreCase(strLocalName) == 0)
			{
				// A term without a usage attribute is dropped, because each dictionary entry is
				// keyed by both language and usage.
				if (m_strCurUsage != null)
					m_Dict.setTerm(m_strCurLangCode, m_strCurUsage, m_Content.toString().trim());
			}
		}

		private String getAttributeValue(Attributes paramAttributes, String paramQName, String paramDefaultValue)
		{
			String strValue = paramAttributes.getValue(paramQName);

			if (strValue == null)
				strValue = paramDefaultValue;

			return strValue;
		}
	}
}
