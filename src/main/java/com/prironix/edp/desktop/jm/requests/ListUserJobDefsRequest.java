package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.jobs.JobDefinition;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Request for one page of the current user's job definitions. Selection is always all, sorted
 * ascending by name.
 */
public class ListUserJobDefsRequest extends AbstractXmlEdpsRequest {

	/** request name for listing the user's job definitions */
	private static final String LIST_USER_JOB_DEFINITIONS_REQUEST = "desktopListUserJobDefs";

	/** key parameter name for page-index */
	private static final String PARAM_PAGE = "page";
	
	/** key parameter name for number of rows per page */
	private static final String PARAM_ROWS = "rows";
	
	/** key parameter name for selection definition */
	private static final String PARAM_SELECT = "select";
	
	/** key parameter name for sort-column */
	private static final String PARAM_SORT_FIELD = "sortField";
	
	/** key parameter name for sort-direction (asc, desc) */
	private static final String PARAM_SORT_DIRECTION = "sortDirection";
	
	/** value for sort ascending */
	private static final String SORT_DIRECTION	= "ascending";
	
	/** value for select all */
	private static final String DEFAULT_SELECT	= "all";

	/** value for sort field */
	private static final String SORT_FIELD	= "name";

	/** response handler */
	private final ListUserJobDefsResponseHandler m_RespHandler;
	
	/** response code */
	private int m_iResponseCode;
	
	/**
	 * Constructor for Request for listing the job definitions of the current user.
	 * 
	 * @param sessionInformation An instance of information of current EDPS client session.
	 * @param strPage Page, which should be displayed (starting with 1)
	 * @param strRows Number of rows to display
	 */
	public ListUserJobDefsRequest(final EDPSessionInfo sessionInformation, String strPage, String strRows) {
		super(sessionInformation);
		// Starts as HTTP 500, so getResponseCode reports failure until handleResult stores a real
		// code.
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		m_RespHandler = new ListUserJobDefsResponseHandler();
		// Page and row values are passed through unchanged, without any numeric check. Pages start
		// at 1.
		setParam(PARAM_PAGE, strPage);				// page to load
		setParam(PARAM_ROWS, strRows);				// 		number of rows to display
		setParam(PARAM_SELECT, DEFAULT_SELECT);		// select all
		setParam(PARAM_SORT_DIRECTION, SORT_DIRECTION);	// sort ascending
		setParam(PARAM_SORT_FIELD, SORT_FIELD);			// sort by name
	}
	
	// data access methods...
	
	/**
	 * Method to get the total number of available JobDefinitions of the server.
	 * 
	 * @return the total number of available JobDefinitios of the server
	 */
	public int getNumJobDefs() {
		// Stays 0 until a response with an items node carrying totalRecords has been parsed.
		return m_RespHandler.getNumJobDefs();
	}
	
	/**
	 * Method to get the JobDefinitions as pages, which are loaded from the server as responsed to 
	 * 		the current request. The JobDefinitions are mapped to a running number, ranges from 0 to the 
	 * 		number of JobDefinitions loaded.
	 * 
	 * @return Map to access JobDefinitions by the running number
	 */
	public Map<Integer,JobDefinition> getJobDefinitions() {
		// Returns the handler's own map, the same instance for the whole life of this request.
		return m_RespHandler.getJobDefinitions();
	}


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
		return LIST_USER_JOB_DEFINITIONS_REQUEST;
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
	 * SAX XML handler to parse the list of job definition objects
	 */
	private class ListUserJobDefsResponseHandler extends DefaultHandler2 {

		/** total number of job definitions */
		private int m_iNumJobDefs;
		
		/** list of job definitions */
		private final Map<Integer,JobDefinition> m_JobDefs = new HashMap<Integer,JobDefinition>();
		
		/** current counter for the items (-> m_JobDefs) */
		private int m_iIndex;
		
		/** node name for items (i.e. available job definitions) in response message */
		private static final String NODE_ITEMS = "items";
		
		/** node name for single items (i.e. a job definitions) in response message */
		private static final String NODE_ITEM = "item";
		
		/** node name for totalRecords-attribute */
		private static final String ATTR_TOTAL_RECORDS = "totalRecords";
		
		/** node name for name */
		private static final String NODE_NAME = "name";
		
		/** node name for command */
		private static final String NODE_COMMAND = "command";
		
		/** node name for info */
		private static final String NODE_INFO = "info";
		
		/** node name for exec mode */
		private static final String NODE_EXEC_MODE = "execMode";
		
		/** node name for category */
		private static final String NODE_CATEGORY = "category";
		
		/** node name for title */
		private static final String NODE_TITLE = "title";
		
		/**
		 * Collects the text of the node currently open and is cleared after each closing tag.
		 */
		private StringBuilder m_Content;
	
		/**
		 * These fields hold the latest value read for each item field. They are set to empty
		 * strings at every document start and after every item.
		 */
		private String m_strName;
		private String m_strCommand;
		private String m_strInfo;
		private String m_strExecMode;
		private String m_strCategory;
		private String m_strTitle;
		
		/**
		 * Get total number of Job-Definitions, which are available for the current user.
		 * 
		 * @return the number of total available JobDefinitions for the current user
		 */
		public int getNumJobDefs() {
			return m_iNumJobDefs;
		}
		
		/**
		 * Get the JobDefinitions, which was been loaded from the server as response to the current 
		 * 	request. The JobDefinitions are mapped to a running number, 
		 *  ranges from 0 to the number of JobDefinitions loaded.
		 * 
		 * @return Map to access the JobDefinitions, which has previously been loaded from
		 * 		the server
		 */
		public Map<Integer,JobDefinition> getJobDefinitions() {
			return m_JobDefs;
		}


		@Override
		public void startDocument() throws SAXException {
			m_iNumJobDefs = 0;
			m_iIndex = 0;
			m_JobDefs.clear();
			m_Content = new StringBuilder();
			resetItemFields();
		}


		@Override
		public void characters(char[] cValues, 
								int iStart, 
								int iLength) throws SAXException {
			// SAX may split a node's text across several calls, so the chunks are appended.
			m_Content.append(cValues, iStart, iLength);
		}

		
		@Override
		public void startElement(String strURI, 
								String strLocalName, 
								String strName, 
								Attributes attributes) throws SAXException {
			// A value holds only the text after its start tag, not the whitespace before it.
			m_Content = new StringBuilder();
			// Node names match case-insensitively. A missing or non-numeric totalRecords gives 0.
			if(NODE_ITEMS.compareToIgnoreCase(strLocalName)==0) {
				String strValue = attributes.getValue(ATTR_TOTAL_RECORDS);
				if(strValue==null) {
					m_iNumJobDefs = 0;
				}
				else {
					try {
						m_iNumJobDefs = Integer.parseInt(strValue);
					} catch (NumberFormatException e) {
						m_iNumJobDefs = 0;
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
			
			if (NODE_NAME.compareToIgnoreCase(strLocalName)==0) {
				m_strName = m_Content.toString();
			}
			else if (NODE_COMMAND.compareToIgnoreCase(strLocalName)==0) {
				m_strCommand = m_Content.toString();
			}
			else if (NODE_EXEC_MODE.compareToIgnoreCase(strLocalName)==0) {
				m_strExecMode = m_Content.toString();
			}
			else if (NODE_CATEGORY.compareToIgnoreCase(strLocalName)==0) {
				m_strCategory = m_Content.toString();
			}
			else if (NODE_TITLE.compareToIgnoreCase(strLocalName)==0) {
				m_strTitle = m_Content.toString();
			}
			else if (NODE_INFO.compareToIgnoreCase(strLocalName)==0) {
				m_strInfo = m_Content.toString();
			}
			else if (NODE_ITEM.compareToIgnoreCase(strLocalName)==0) {
				// Child nodes close before their item, so all fields are set when the definition
				// is built. They are reset afterwards, so an item lacking a node gets "" for it.
				addJobDefinition();
				resetItemFields();
			}
		}

		/**
		 * Add a single JobDefinition to the list of JobDefinitions.
		 */
		private void addJobDefinition() {
			JobDefinition jobDef = new JobDefinition(m_strName,m_strCommand);
			jobDef.setExecMode(m_strExecMode);
			// Category, title and description are stored under the JVM default locale's language
			// code, for example "de" under a German default locale.
			jobDef.setCategory(Locale.getDefault().getLanguage(), m_strCategory);
			jobDef.setTitle(Locale.getDefault().getLanguage(), m_strTitle);
			jobDef.setDescription(Locale.getDefault().getLanguage(), m_strInfo);
			// Keys run from 0 in document order. Example: five items give keys 0 to 4.
			m_JobDefs.put(m_iIndex,jobDef);
			m_iIndex++;
		}

		/**
		 * Sets the values read for one item back to empty strings.
		 */
		private void resetItemFields() {
			m_strName = "";
			m_strCommand = "";
			m_strInfo = "";
			m_strExecMode = "";
			m_strCategory = "";
			m_strTitle = "";
		}
	}

}
