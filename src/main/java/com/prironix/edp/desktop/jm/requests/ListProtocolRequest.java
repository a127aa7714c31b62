package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.desktop.jm.model.IJobProtocol;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobProtocol;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Request for one page of a job's protocol entries. All query parameters are fixed in the
 * constructor, and the inner SAX handler parses the server's reply.
 */
public class ListProtocolRequest extends AbstractXmlEdpsRequest {

	/** request name for list protocols */
	private static final String LIST_PROTOCOL_REQUEST = "desktopListProtocol";
	
	/** key parameter name for job-ID */
	private static final String PARAM_JOBID = "jobid";

	/** key parameter name for page-index */
	private static final String PARAM_PAGE = "page";
	
	/** key parameter name for number of rows per page */
	private static final String PARAM_ROWS = "rows";
	
	/** key parameter name for filter for log-severity */
	private static final String PARAM_SELECT = "select";
	
	/** key parameter name for source */
	private static final String PARAM_SOURCE = "source";
	
	/** key parameter name for sort-column */
	private static final String PARAM_SORT_FIELD = "sortField";
	
	/** key parameter name for sort-direction (asc, desc) */
	private static final String PARAM_SORT_DIRECTION = "sortDirection";

	/** value for sort ascending */
	private static final String SORT_DIRECTION_ASC = "ascending";
	
	/** value for sort descending */
	private static final String SORT_DIRECTION_DESC = "descending";

	/** response handler */
	private final ListProtocolResponseHandler m_RespHandler;
	
	/** response code */
	private int m_iResponseCode;
	
	/** Constructor for Request for listing protocols as pages of JobProtocols.
	 * 
	 * @param sessionInformation An instance of information of current EDPS client session.
	 * @param job Job, for which the protocol should be loaded
	 * @param iPage Index of current page to load
	 * @param iRows Number of rows to display
	 * @param strSelect ServerSeverity to select (all, info, warning, error, debug) 
	 * @param strSource ProtocolSource to select (all, jm or scripts)
	 * @param strSortField to sort protocol (logged, severity, source, msg)
	 * @param bAsc True for ascending sort, false for descending sort
	 */
	public ListProtocolRequest(final EDPSessionInfo sessionInformation,final Job job,
			int iPage,int iRows,final String strSelect,final String strSource,
			final String strSortField,boolean bAsc) {
		super(sessionInformation);
		// Starts as HTTP 500, so getResponseCode reports failure until handleResult stores a real
		// code.
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		m_RespHandler = new ListProtocolResponseHandler();
		// job must be non-null, because its ID is read here.
		setParam(PARAM_JOBID, String.valueOf(job.getID()));
		setParam(PARAM_PAGE, String.valueOf(iPage));		// page index to load
		setParam(PARAM_ROWS, String.valueOf(iRows));		// number of rows to display
		setParam(PARAM_SELECT,strSelect);				// filter for log-severity
		setParam(PARAM_SOURCE,strSource);				// source
		if(bAsc) {					// if sort ascending
			setParam(PARAM_SORT_DIRECTION,SORT_DIRECTION_ASC);			// sort ascending
		}
		else {
			setParam(PARAM_SORT_DIRECTION,SORT_DIRECTION_DESC);			// sort descending
		}
		// sort field is sent capitalized, e.g. "Logged"
		String strCurSortField = strSortField.substring(0,1).toUpperCase() + 
				strSortField.substring(1).toLowerCase();
		// strSortField must be non-null and non-empty, since substring(0,1) throws on an empty
		// string. Example: "SEVERITY" is sent as "Severity", and "msg" as "Msg".
		setParam(PARAM_SORT_FIELD, strCurSortField);
	}
	
	// data access methods...
	
	/**
	 * Method to get the total number of available protocols of the job of the 
	 * current request
	 * 
	 * @return the total number of available protocols to the request
	 */
	public int getNumProtocols() {
		// Stays 0 until a response with an items node carrying totalRecords has been parsed.
		return m_RespHandler.getNumProtocols();
	}
	
	/** Method to get the JobProtocols as pages, which are loaded from the server as responsed to 
	 * 	the current request. The JobProtocols are mapped to a running number, ranges from 0 to the 
	 * 	number of JobProtocols loaded.
	 * 
	 * @return Map to access the JobProtocols of the current request by the running number
	 */
	public Map<Integer,JobProtocol> getJobProtocols() {
		// This is the handler's own map, not a copy. It is null until a response document has
		// started, and each new response replaces it.
		return m_RespHandler.getJobProtocols();
	}
	
	
	
	// abstract methods
	@Override
	public boolean isSessionRequest() {
		return true;
	}


	@Override
	public void handleResult(final int iResponseCode) {
		m_iResponseCode = iResponseCode;
	}


	@Override
	protected DefaultHandler getResponseHandler() {
		return m_RespHandler;
	}


	@Override
	public String getCommand() {
		return LIST_PROTOCOL_REQUEST;
	}


	@Override
	protected void resetRequest() {
		// Restores the failure default, so a resent request does not report the previous result.
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	}


	@Override
	public int getResponseCode() {
		return m_iResponseCode;
	}

	/**
	 * SAX XML handler to parse the list of job protocols
	 */
	private class ListProtocolResponseHandler extends DefaultHandler2 implements
												IJobProtocol {

		/** total number of protocols */
		private int m_iNumProtocols;
		
		/**
		 * Maps the running item index to its protocol entry, rebuilt at every document start.
		 */
		private Map<Integer,JobProtocol> m_JobProtocols;
		
		/** current counter for the items (-> m_JobProtocols) */
		private int m_iIndex;
		
		/** date format converter */
		private DateFormat m_DateFormat;
		
		/** node name for items (i.e. available protocols) in response message */
		private static final String NODE_ITEMS = "items";
		
		/** node name for single items (i.e. a protocol) in response message */
		private static final String NODE_ITEM = "item";
		
		/** node name for totalRecords-attribute */
		private static final String ATTR_TOTAL_RECORDS = "totalRecords";

		/** buffer for node content */
		private StringBuilder m_Content;
	
		/** timestamp of protocol */
		private Date m_Logged;
		
		/** severity of protocol */
		private String m_strSeverity;
		
		/** message of protocol */
		private String m_strMsg;
		
		/**
		 * Get total number of job protocols owned by the job, for which the request was done.
		 * 
		 * @return the number of total available protocols for the job, in which the request was done
		 */
		public int getNumProtocols() {
			return m_iNumProtocols;
		}
		
		/**
		 * Method to get the last loaded JobProtocols, which was been loaded from the server
		 * 
		 * @return the JobProtocols, which has previously been loaded from
		 * 			the server. Mapped to a running number
		 */
		public Map<Integer,JobProtocol> getJobProtocols() {
			return m_JobProtocols;
		}


		@Override
		public void startDocument() throws SAXException {
			// All parse state is reset here, so the handler can parse a later response from
			// scratch.
			m_iNumProtocols = 0;
			m_JobProtocols = new HashMap<Integer,JobProtocol>();
			m_iIndex = 0;
			// The trailing Z is a literal and is not parsed as a zone. The next line makes every
			// timestamp read as GMT.
			m_DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			m_DateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			m_Content = new StringBuilder();
		}


		@Override
		public void characters(char[] cValues, 
								int iStart, 
								int iLength) throws SAXException {
			// SAX may deliver one node's text in several chunks, so the text is appended rather
			// than assigned.
			m_Content.append(cValues, iStart, iLength);
		}

		
		@Override
		public void startElement(String strURI, 
								String strLocalName, 
								String strName, 
								Attributes attributes) throws SAXException {
			// A value holds only the text after its start tag, not the whitespace before it.
			m_Content = new StringBuilder();
			// Node names match case-insensitively. Only the items node carries the total count,
			// which may exceed the number of items on this page.
			if(NODE_ITEMS.compareToIgnoreCase(strLocalName)==0) {
				String strValue = attributes.getValue(ATTR_TOTAL_RECORDS);
				if(strValue==null) {
					// A missing or non-numeric totalRecords gives a count of 0.
					m_iNumProtocols = 0;
				}
				else {
					try {
						m_iNumProtocols = Integer.parseInt(strValue);
					} catch (NumberFormatException e) {
						m_iNumProtocols = 0;
					}
				}
			}
			
		}

		@Override
		public void endElement(String strURI, 
								String strLocalName, 
								String strName) throws SAXException {
			setDetails(strLocalName);
			// The buffer starts fresh after every closing tag, so one field's text is not carried
			// into the next.
			m_Content = new StringBuilder();
		}

		/**
		 * Store the buffered content for the closed node.
		 * 
		 * @param strLocalName name of the closed node
		 */
		private void setDetails(String strLocalName) {
			
			if ("logged".compareToIgnoreCase(strLocalName)==0) {
				try {
					m_Logged = m_DateFormat.parse(m_Content.toString());
				} catch (ParseException e) {
					// An unparseable timestamp is replaced by the current time instead of failing
					// the parse.
					m_Logged = new Date();
				}
			}
			else if ("severity".compareToIgnoreCase(strLocalName)==0) {
				m_strSeverity = m_Content.toString();
			}
			else if ("msg".compareToIgnoreCase(strLocalName)==0) {
				m_strMsg = m_Content.toString();
			}
			else if (NODE_ITEM.compareToIgnoreCase(strLocalName)==0) {
				// Child nodes close before their item, so logged, severity and msg are already set
				// when the entry is built.
				addJobProtocol();
			}
		}

		/**
		 * Add a single JobProtocol to the list of JobProtocols.
		 */
		private void addJobProtocol() {
			JobProtocol jobProtocol = new JobProtocol(m_Logged, m_strSeverity, m_strMsg);
			// Keys run from 0 in document order. Example: three items give keys 0, 1 and 2.
			m_JobProtocols.put(m_iIndex, jobProtocol);
			m_iIndex++;
		}
	}
	

}
