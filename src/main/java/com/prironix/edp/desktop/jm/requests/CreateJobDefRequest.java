/*
 * Builds a session-bound simple POST that sends one job definition to the server under the
 * desktopCreateJobDef command and reads back the outcome. The constructor serializes the
 * definition right away through getContent. getContent writes it with JobDefinitionSerializer and
 * passes the UTF-8 text through transformedContent to drop the XML declaration. The result becomes
 * the jobdef parameter. The nested SAX handler, handed out by getResponseHandler, records the name
 * from an ok element or the message from an err element, which getJobDefName and getMessage
 * expose. The numeric result is kept apart in m_iResponseCode.
 */
package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.model.JobDefinitionSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class CreateJobDefRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_CREATE_JOB_DEFINITION_REQUEST = "desktopCreateJobDef"; //$NON-NLS-1$
	private static final String PARAM_JOBDEF = "jobdef"; //$NON-NLS-1$

	/**
	 * Created once per request, so getMessage and getJobDefName return whatever the last parse
	 * stored; both stay empty strings until a matching element is seen.
	 */
	private final CreateJobDefResponseHandler m_RespHandler;
	/**
	 * speichert den Result-Code
	 */
	private int m_iResponseCode;
	private final JobDefinition m_CurJobDef;

	/**
	 * 
	 * @param sessionInfo
	 * @param jobDef
	 */
	public CreateJobDefRequest(EDPSessionInfo sessionInfo, JobDefinition jobDef) throws IOException, TransformerException, XMLStreamException
	{
		super(sessionInfo);

		// Must be assigned before the setParam call below, because getContent reads m_CurJobDef to
		// serialize it.
		m_CurJobDef = jobDef;
		// Starts at 500, a value other than 200, so the request does not read as successful until
		// handleResult or customHandleResponseCode stores the real code; resetRequest puts it back
		// to 500.
		m_iResponseCode = 500;
		m_RespHandler = new CreateJobDefResponseHandler();

		// Serialization runs inside the constructor, so any IOException, TransformerException or
		// XMLStreamException surfaces here and no request object is created on failure.
		setParam(PARAM_JOBDEF, getContent());
	}


	public String getMessage()
	{
		return m_RespHandler.getMessage();
	}
	
	public String getJobDefName()
	{
		return m_RespHandler.getJobDefName();
	}

	/**
	 * Serialisiert die Job-Definition als XML ohne XML-Deklaration.
	 */
	private String getContent() throws IOException, TransformerException, XMLStreamException
	{
    	JobDefinitionSerializer serializer = new JobDefinitionSerializer();
    	final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	
		serializer.composeXML(outputStream, m_CurJobDef);
		// The serializer's bytes are decoded as UTF-8 before the text is handed to the
		// transformer.
		String strTransformedContent = transformedContent(outputStream.toString("UTF-8")); //$NON-NLS-1$
		
		return strTransformedContent;
	}
	
	/**
	 * Entfernt die XML-Deklaration aus dem übergebenen Inhalt.
	 */
	private String transformedContent(String strContent) throws IOException, TransformerException
	{
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// A Transformer made without a stylesheet copies its input unchanged, so the only effect
		// is the output property below: an input made of an XML declaration followed by <a/> comes
		// back as just <a/>.
		Transformer transformer = tFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
		StringReader stringReader = new StringReader(strContent);
		StringWriter stringWriter = new StringWriter();
		StreamSource source = new StreamSource(stringReader);
		StreamResult result = new StreamResult(stringWriter);
		transformer.transform(source, result);
		stringReader.close();
		stringWriter.flush();
		stringWriter.close();

		return stringWriter.toString();
	}


	public boolean isSessionRequest()
	{
		return true;
	}


	public void handleResult(int iResponseCode)
	{
		// Response muss in dieser Implementation nicht weiter betrachtet werden, 
		// wir wollen nur den Erfolg feststellen
		m_iResponseCode = iResponseCode;
	}

	public String getCommand()
	{
		return COMMAND_CREATE_JOB_DEFINITION_REQUEST;
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	public RequestType getRequestType()
	{
		return RequestType.SIMPLEPOST;
	}

	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_RespHandler;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}

	private class CreateJobDefResponseHandler extends DefaultHandler2
	{
		private static final String NODE_ERROR = "err"; //$NON-NLS-1$
		private static final String NODE_OK = "ok"; //$NON-NLS-1$
		private static final String ATTRIB_MESSAGE = "msg"; //$NON-NLS-1$
		private static final String ATTRIB_JOB_DEF_NAME = "jobDefName"; //$NON-NLS-1$
		private String m_strMessage;
		private String m_strJobDefName;

		public CreateJobDefResponseHandler()
		{
			m_strMessage = ""; //$NON-NLS-1$
			m_strJobDefName = ""; //$NON-NLS-1$
		}

		@Override
		public void startElement(String strURI, String strLocalName, String strName, Attributes attributes)
			throws SAXException
		{
			// Element names are matched against the local name ignoring case, so OK and ok both
			// count; a missing jobDefName or msg attribute is stored as an empty string rather
			// than null.
			if (NODE_OK.compareToIgnoreCase(strLocalName) == 0)
			{
				m_strJobDefName = attributes.getValue(ATTRIB_JOB_DEF_NAME);
				if (m_strJobDefName == null)
				{
					m_strJobDefName = ""; //$NON-NLS-1$
				}
			}
			else if (NODE_ERROR.compareToIgnoreCase(strLocalName) == 0)
			{
				m_strMessage = attributes.getValue(ATTRIB_MESSAGE);
				if (m_strMessage == null)
				{
					m_strMessage = ""; //$NON-NLS-1$
				}
			}
		}

		public String getMessage()
		{
			return m_strMessage;
		}
		
		public String getJobDefName()
		{
			return m_strJobDefName;
		}
	}
}
