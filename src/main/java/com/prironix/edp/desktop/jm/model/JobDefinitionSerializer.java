package com.prironix.edp.desktop.jm.model;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.implementations.common.DictionarySerializer;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.IJobDefinition;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.messages.Dictionary;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.codec.binary.Base64;

/**
 * Writes job definitions with their name, command, response handler, execution mode,
 * schedule, details and dictionary as XML.
 */
public class JobDefinitionSerializer extends DictionarySerializer implements IJobDefinition {
    /** The XML encoding in the file */
    public static final String XML_ENCODING = "UTF-8"; //$NON-NLS-1$
    private static final String XML_VERSION = "1.0"; //$NON-NLS-1$
    
    /**
     * composes the XML in the given OutputStream from the given job definition
     * 
     * @param outputStream
     * @param jobDef
     * 
     * @throws IOException
     * @throws XMLStreamException
     */
    public void composeXML(final OutputStream outputStream, final JobDefinition jobDef) throws IOException, XMLStreamException {
	// The writer's encoding must match the encoding declared in the start document.
	final XMLStreamWriter streamWriter  = XMLUtil.getXMLStreamWriter(outputStream, XML_ENCODING);
	streamWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
	writeJobDefinition(streamWriter, jobDef);
	streamWriter.writeEndDocument();
	streamWriter.flush();
	// Both overloads close the caller's stream, so it cannot be written to afterward.
	streamWriter.close();
	outputStream.flush();
	outputStream.close();
    }
	
    /**
     * composes the XML in the given OutputStream from the given list of job definitions
     * 
     * @param output
     * @param jobDefs
     * 
     * @throws IOException
     * @throws XMLStreamException
     */
    public void composeXML(final OutputStream output, final List<JobDefinition> jobDefs) throws IOException, XMLStreamException {
	final XMLStreamWriter streamWriter = XMLUtil.getXMLStreamWriter(output, XML_ENCODING);
	streamWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
	// Root element that wraps every jobdef. An empty list gives an empty jobdefs element.
	streamWriter.writeStartElement ("jobdefs");
	for (final JobDefinition jobDef : jobDefs) {
	    writeJobDefinition(streamWriter, jobDef);
	}
	streamWriter.writeEndElement(); // jobdefs
	streamWriter.writeEndDocument();
	streamWriter.flush();
	streamWriter.close();
	output.flush();
	output.close();
    }
	
    /**
     * writes one jobdef element
     * 
     * @param streamWriter
     * @param jobDef
     * @throws XMLStreamException 
     */
    private void writeJobDefinition(final XMLStreamWriter streamWriter, final JobDefinition jobDef) throws XMLStreamException {
	streamWriter.writeStartElement ("jobdef");
	// the job name    
	streamWriter.writeStartElement ("name");
	streamWriter.writeCharacters(jobDef.getName());
	streamWriter.writeEndElement(); // name
	// the job command
	streamWriter.writeStartElement ("command");
	streamWriter.writeCharacters(jobDef.getCommand());
	streamWriter.writeEndElement(); // command
	// the job response handler
	streamWriter.writeStartElement ("responseHandler");
	streamWriter.writeCharacters(jobDef.getResponseHandlerID());
	streamWriter.writeEndElement(); // responseHandler
	// include details of the job's execution mode
	final String strExecMode = jobDef.getExecMode();
	// the job execution mode
	streamWriter.writeStartElement ("execMode");
	streamWriter.writeCharacters(strExecMode);
	streamWriter.writeEndElement(); // execMode
	// Schedule and repetition are written only for SCHEDULED and BOTH, in the lowercase form that
	// JobDefinitionsHandler upper-cases again. A null exec mode throws NullPointerException here.
	if (    strExecMode.equals(ExecMode.SCHEDULED.name().toLowerCase()) 
	     || strExecMode.equals(ExecMode.BOTH.name().toLowerCase())      ) {
	    writeScheduled(streamWriter, jobDef);
	    final int iInterval = jobDef.getInverval();
	    // Intervals under 10 seconds are left out, so reading the file back gives an interval of
	    // 0.
	    if (iInterval >= 10) {
		// the repitition rule
		streamWriter.writeStartElement ("repRule");
		// For example, an interval of 60 gives {interval=60sec}, which matches the handler's
		// interval pattern.
		final String strRepRule = "{interval=" + iInterval + "sec}";
		streamWriter.writeCharacters(strRepRule);
		streamWriter.writeEndElement(); // repRule
	    }
	}
	// the job details
	if (jobDef.hasDetails()) {
	    // encode the details first
	    final byte[] encoded = Base64.encodeBase64(jobDef.getDetails());
	    String strEncodedDetails;
	    try {
		// Base64 output is ASCII, so turning it into a UTF-8 string keeps it unchanged. UTF-8 is
		// always supported, so the catch is not expected to run.
		strEncodedDetails = new String(encoded, XML_ENCODING);
	    } catch (final UnsupportedEncodingException e) {
	        throw new RuntimeException(e);
	    }
	    streamWriter.writeStartElement ("details");
	    streamWriter.writeCharacters(strEncodedDetails);
	    streamWriter.writeEndElement(); // details
	}
	// the job dictionary
	final Dictionary terms = jobDef.getDictionary();
	// The dictionary is written last, inside jobdef, before that element is closed.
	writeDictionary(streamWriter, terms);
	streamWriter.writeEndElement(); // jobdef
    }
    
    /**
     * write the Scheduled element, containing the next preset time for its execution
     * @param streamWriter
     * @param jobDef
     * @throws XMLStreamException 
     */
    private void writeScheduled(final XMLStreamWriter streamWriter, final JobDefinition jobDef) throws XMLStreamException {
	streamWriter.writeStartElement ("scheduled");
	final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	// The literal 'Z' only holds because the zone is GMT. The handler parses with the same pattern
	// and zone.
	dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	final String strScheduled = dateFormat.format(jobDef.getScheduled());
	streamWriter.writeCharacters(strScheduled);
	streamWriter.writeEndElement(); // scheduled
    }
}
