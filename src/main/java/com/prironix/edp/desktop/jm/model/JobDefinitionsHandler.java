/*
 * Parses job definition XML with SAX into a list of JobDefinition objects. startDocument must run
 * first, because it creates the list and the text buffer. Each element's text builds up in
 * m_Buffer, and endElement copies it into a pending field. When a jobdef element closes, a
 * JobDefinition is built from those fields if name, command and a valid execMode are all present.
 * The pending fields are then reset for the next jobdef. Details are Base64-decoded unless they
 * came inside a CDATA section.
 */
package com.prironix.edp.desktop.jm.model;

import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.IJobDefinition;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.messages.Dictionary;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * SAX handler reading job definitions with their name, command, response handler,
 * execution mode, schedule, details and dictionary from XML.
 */
public class JobDefinitionsHandler extends DefaultHandler2 implements IJobDefinition {

    /**
     * Created empty by startDocument, so getJobDefinitions returns null until parsing has begun.
     */
    private List<JobDefinition> m_JobDefs;
	
    /**
     * Set by startCDATA and cleared at every element end, so it tells whether the element just
     * closed held a CDATA section.
     */
    private boolean m_bInCData = false;
    /**
     * True means the details text is Base64 and gets decoded; false means it came as CDATA and is
     * stored as a plain string.
     */
    private boolean m_bEncodedDetails = true;
	
    /**
     * SAX may split one text node over several characters calls, so text is appended here and read
     * only at the element's end.
     */
    private StringBuilder m_Buffer;
	
    // job definition data to remember during parsing
    private String   m_strName;
    private String   m_strCommand;
    private String   m_strResponseHandlerID;
    private ExecMode m_ExecMode;
    private Date     m_Scheduled;
    private int      m_iInterval;
    private String   m_strEncodedDetails;
    // language dependent data
    private Dictionary m_Dict = null;
    /**
     * Set from the enclosing terms element, or EN when it has no lang attribute.
     */
    private String m_strCurLangCode = null;
    /**
     * A term with no usage attribute is not added to the dictionary.
     */
    private String m_strCurUsage    = null;
	
    // pattern to detect repitition time:
    private static Pattern pattern = Pattern.compile("interval=(\\d+)sec");
	
    /**
     * Get the job definition list with objects of type {@link JobDefinition}
     * @return List of {@link JobDefinition} objects
     */
    public List<JobDefinition> getJobDefinitions() {
	return m_JobDefs; 
    }

    @Override
    public void startDocument() throws SAXException {
	super.startDocument();
	m_JobDefs = new ArrayList<JobDefinition>();
	m_Buffer = new StringBuilder();
	resetJobDefintionData();
    }

    @Override
    public void startElement(final String strURI, final String strLocalName, final String strQName, final Attributes attributes) throws SAXException {
	super.startElement(strURI, strLocalName, strQName, attributes);
	m_Buffer.setLength(0);
	if ("terms".compareTo(strLocalName) == 0) {
	    m_strCurLangCode = getAttributeValue(attributes, "lang", "EN");
	}
	else if ("term".compareTo(strLocalName) == 0){
	    m_strCurUsage  = getAttributeValue(attributes, "usage", null);
	} else if ("jobdef".compareTo(strLocalName) == 0) {
	    // Each jobdef gets a fresh dictionary for its term elements, and it is attached to the
	    // definition when the jobdef closes.
	    m_Dict         = new Dictionary();
	}
    }

    @Override
    public void characters(final char[] str, final int iOffset, final int iLen) throws SAXException {
	super.characters(str, iOffset, iLen);
	m_Buffer.append(str, iOffset, iLen);
    }

    @Override
    public void endElement(final String strURI, final String strLocalName, final String strQName) throws SAXException {
	super.endElement(strURI, strLocalName, strQName);
				
	if ("jobdef".compareTo(strLocalName) == 0) {
	    // A jobdef missing name, command or a valid execMode is dropped without an error, and
	    // parsing goes on with the next one.
	    if ((m_strName != null) && (m_strCommand != null) && (m_ExecMode != null)) {
		final JobDefinition jobDef = new JobDefinition(m_strName, m_strCommand);
		jobDef.setResponseHandlerID(m_strResponseHandlerID);
		jobDef.setExecMode(m_ExecMode.name().toLowerCase());
		// Schedule and interval are applied only for SCHEDULED or BOTH; for other modes the values
		// from the reset are ignored.
		if (ExecMode.SCHEDULED == m_ExecMode || ExecMode.BOTH == m_ExecMode) {
		    jobDef.setScheduled(m_Scheduled);
		    jobDef.setInterval(m_iInterval);
		}
		if (m_strEncodedDetails != null) {
		    if (m_bEncodedDetails) {
			final byte[] encBytes;
			try {
			    encBytes = m_strEncodedDetails.getBytes(JobDefinitionSerializer.XML_ENCODING);
			} catch (final UnsupportedEncodingException e) {
			    throw new RuntimeException(e);
			}
			final byte[] decBytes = Base64.decodeBase64(encBytes);
			jobDef.setDetails(decBytes);
		    } else {
			jobDef.setDetailsFormString(m_strEncodedDetails);
		    }
		}
		jobDef.setDictionary(m_Dict);
		m_JobDefs.add(jobDef);
	    }
	    // get ready for the next job definition
	    resetJobDefintionData();
	} else if ("name".compareTo(strLocalName) == 0) {
	    m_strName    = m_Buffer.toString();
	} else if ("command".compareTo(strLocalName) == 0) {
	    m_strCommand = m_Buffer.toString();
	} else if ("responseHandler".compareTo(strLocalName) == 0) {
	    m_strResponseHandlerID = m_Buffer.toString();
	} else if ("execMode".compareTo(strLocalName) == 0) {
	    try {
		// Upper-casing makes the match case-insensitive, so "scheduled" maps to SCHEDULED.
		m_ExecMode = ExecMode.valueOf(m_Buffer.toString().toUpperCase());
	    } catch (final IllegalArgumentException e) {
		m_ExecMode = null; // the job definition gets skipped
	    }
	} else if ("scheduled".compareTo(strLocalName) == 0) {
	    // Uses the same GMT pattern that JobDefinitionSerializer writes; text that doesn't parse
	    // falls back to the current time.
	    final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    try {
		m_Scheduled = dateFormat.parse(m_Buffer.toString());
	    } catch (final ParseException e) {
		m_Scheduled = new Date(); // default is now
	    }
	} else if ("repRule".compareTo(strLocalName) == 0) {
	    try {
		parseRepitionTime();
	    } catch (final NumberFormatException e) {
		// Digits too large for an int make parseInt throw, which leaves the interval at 0.
		m_iInterval = 0;
	    }
	} else if ("details".compareTo(strLocalName) == 0) {
	    // Details wrapped in CDATA are kept as raw text; details outside CDATA are treated as
	    // Base64.
	    m_bEncodedDetails  = !m_bInCData;
	    m_strEncodedDetails = m_Buffer.toString();
	} else if ("term".compareTo(strLocalName) == 0){
	    if (m_strCurUsage != null) {
		m_Dict.setTerm(m_strCurLangCode, m_strCurUsage, m_Buffer.toString());
	    }
	}
	// A new buffer and a cleared CDATA flag, so the next element starts with no leftover text.
	m_Buffer = new StringBuilder();
	m_bInCData = false;            // reset CDATA mode
    }

    /**
     * Reads the first interval=<digits>sec in the text; for example, "{interval=60sec}" gives 60.
     * With no match the interval keeps its earlier value, which is 0 after a reset.
     */
    private void parseRepitionTime() {
	final String strText = m_Buffer.toString();
			
	// create matcher for the pattern and the given string
	final Matcher matcher = pattern.matcher(strText);
			
	if (matcher.find()) {
	    final String numberAsString = matcher.group(1);
	    m_iInterval = Integer.parseInt(numberAsString);
	}
	if (m_iInterval < 0) {
	    m_iInterval = 0;
	}
    }

    private void resetJobDefintionData() {
	m_strName	= null;
	m_strCommand = null;
	// No response handler, as in JobDefinition, when a jobdef has no responseHandler element.
	m_strResponseHandlerID = "";
	m_ExecMode   = null;
	// Gives a scheduled jobdef that has no scheduled element the time of the reset.
	m_Scheduled  = new Date(); 
	m_iInterval  = 0;
	m_strEncodedDetails = null;
    
	// language dependent data
	m_strCurLangCode     = null;
	m_strCurUsage        = null;
	m_Dict         = null;
    }
	
    /**
     * Returns the attribute looked up by qualified name, or the default when it is absent.
     */
    private String getAttributeValue(final Attributes attributes, final String strQName, final String strDefaultValue) {
	String strValue = attributes.getValue(strQName);
	if (strValue == null) {
	    strValue = strDefaultValue;
	}
	return strValue;
    }
	
    @Override
    public void startCDATA() throws SAXException {
	// The flag stays set until the next endElement clears it.
	m_bInCData = true;
    }
}
