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
import java.net.HttpURLConnection;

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

/**
 * Request to update a Job-Definition.
 */
public class UpdateJobDefRequest extends AbstractXmlEdpsRequest {

	/** request name for updating a job definition */
	private static final String UPDATE_JOB_DEFINITION_REQUEST = "desktopUpdateJobDef";
		
	/** key parameter name for old job definition name */
	private static final String PARAM_OLD_NAME = "oldName";
	
	/** response handler */
	private final UpdateJobDefResponseHandler m_RespHandler;
	
	/** response code */
	private int m_iResponseCode;
	
	/** Definition, which should be changed in the server */
	private final JobDefinition m_CurJobDef;
	
	
	
	/**
	 * Constructor for changing a job definition on the server.
	 * 
	 * @param sessionInformation An instance of information of current EDPS client session.
	 * @param jobDef JobDefinition to updated
	 */
	public UpdateJobDefRequest(final EDPSessionInfo sessionInformation, final JobDefinition jobDef) throws IOException, TransformerException, XMLStreamException {
		super(sessionInformation);
		// Must be assigned before updateJobDefinition runs, because that method reads it.
		m_CurJobDef = jobDef;
		// Starts as HTTP 500, so failure is reported until a real code replaces it.
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		m_RespHandler = new UpdateJobDefResponseHandler();
		// Parameters are built here, so serialization or transform errors are thrown from the
		// constructor.
		updateJobDefinition();
	}
	
	public String getMessage() {
		return m_RespHandler.getMessage();
	}

	
	/**
	 * Set the request parameters for updating the job definition.
	 */
	public void updateJobDefinition() throws IOException, TransformerException, XMLStreamException {
		// Name and XML content are taken from the definition's state at the time of this call.
		setParam(PARAM_OLD_NAME, m_CurJobDef.getName());
		String strContent = getContent();
		setParam("jobdef", strContent );
	}
	
	@Override
	public int getResponseCode() {
		return m_iResponseCode;
	}

	@Override
	protected void customHandleResponseCode(int iResponseCode) {
		m_iResponseCode = iResponseCode;
	}

	@Override
	public boolean isSessionRequest() {
		return true;
	}

	@Override
	public RequestType getRequestType() {
		// Sent as a SIMPLEPOST request rather than the default request type.
		return RequestType.SIMPLEPOST;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return m_RespHandler;
	}

	@Override
	public String getCommand() {
		return UPDATE_JOB_DEFINITION_REQUEST;
	}

	@Override
	protected void resetRequest() {
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	}

	/**
	 * SAX XML handler to parse an update response (from server). If
	 * an error occur (e.g. JobDefinition's name already exists), a 
	 * error message should be available.
	 */
	private class UpdateJobDefResponseHandler extends DefaultHandler2 {
		
		/** node name for err */
		private static final String NODE_ERROR = "err";
		
		/** attribute name for message */
		private static final String ATTRIB_MESSAGE = "msg";
		
		private	String m_strMessage;
		
		/**
		 * Constructor. Init message
		 */
		public UpdateJobDefResponseHandler() {
			// The message is empty rather than null when the response has no err node.
			m_strMessage = "";
		}
		
		/** 
		 * Access to response message from the EDPS-server
		 * 
		 * @return message from server response
		 */
		public String getMessage() {
			return m_strMessage;
		}

		@Override
		public void startElement(String strURI, 
				String strLocalName, 
				String strName, 
				Attributes attributes) throws SAXException {
			if(NODE_ERROR.compareToIgnoreCase(strLocalName)==0) {
				// An err node without a msg attribute yields an empty message.
				m_strMessage = attributes.getValue(ATTRIB_MESSAGE);
				if(m_strMessage==null) {
					m_strMessage = "";
				}
			}
		}
	}

	private String getContent() throws IOException, TransformerException, XMLStreamException {
		JobDefinitionSerializer serializer = new JobDefinitionSerializer();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		serializer.composeXML(outputStream, m_CurJobDef);
		// The serialized bytes are decoded as UTF-8 before the transform.
		return transformedContent(outputStream.toString("UTF-8"));
	}

	private String transformedContent(String strContent) throws IOException, TransformerException {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// A transformer created without a stylesheet copies the input unchanged.
		Transformer transformer = tFactory.newTransformer();
		// The copy is written without the leading XML declaration.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

        StringReader stringReader = new StringReader(strContent);
        StringWriter stringWriter = new StringWriter();
		StreamSource source = new StreamSource(stringReader);
		StreamResult result = new StreamResult(stringWriter);
		transformer.transform(source, result);
		stringReader.close();
		stringWriter.flush();
		stringWriter.close();
		// Closing a StringWriter has no effect, so its text is still readable here.
		return stringWriter.toString();
	}

}
