package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.model.JobDefSortField;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Retrieves job definitions.
 */
public class ListJobDefsRequest extends AbstractXmlEdpsRequest {
  
  /** Request name returning job definitions */
	private static final String COMMAND_LIST_JOB_DEFS_REQUEST = "desktopListJobDefs";

	private static final String PARAM_PAGE = "page";
	private static final String PARAM_ROWS = "rows";
	private static final String PARAM_SELECT = "select";
	private static final String PARAM_SORT_DIRECTION = "sortDirection";
	private static final String PARAM_SORT_FIELD = "sortField";

	/** The request handler listing job definitions */
	private final ListJobDefsResponseHandler m_RespHandler;

  /** Current response code */
  private int m_iResponseCode;
  
	private static final String SORT_DIRECTION_ASC = "ascending";
	private static final String SORT_DIRECTION_DESC = "descending";

  /**
	 * Constructs the request to retrieve job definitions.
	 * 
	 * @param session EDPS session to communicate with the server
	 */
  public ListJobDefsRequest(EDPSessionInfo session, int iPage, int iRows, String strSelect, String strSortField, boolean bASC) {
    super(session);
    m_RespHandler = new ListJobDefsResponseHandler();
    // Starts as HTTP 500 (internal error) and stays so until handleResult stores the actual
    // status, so a request that never got a result reads as failed.
    m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    setParam(PARAM_PAGE, String.valueOf(iPage));
    setParam(PARAM_ROWS, String.valueOf(iRows));
    setParam(PARAM_SELECT, strSelect);
    if (bASC) {
    	setParam(PARAM_SORT_DIRECTION, SORT_DIRECTION_ASC);
    } else {
    	setParam(PARAM_SORT_DIRECTION, SORT_DIRECTION_DESC);
    }
    // EXECMODE matches in any case, e.g. "execmode" or "EXECMODE", and is sent as "ExecMode".
    // strSortField must not be null, since compareToIgnoreCase throws on null.
    if ( JobDefSortField.EXECMODE.name().compareToIgnoreCase(strSortField) == 0 ) {
        setParam(PARAM_SORT_FIELD, "ExecMode");
    } else {
        // Only the first letter is raised and the rest is kept, e.g. "title" becomes "Title". An
        // empty strSortField throws from substring.
        setParam(PARAM_SORT_FIELD, strSortField.substring(0, 1).toUpperCase() + strSortField.substring(1));
    }
  }
  
	/**
	 * Returns the total number of job definitions.
	 * 
	 * @return total number of job definitions
	 */
  public int getNumJobDefs() {
    return m_RespHandler.getNumJobDefs();
  }
  
	/**
	 * Returns a map of job definitions with the index as key.
	 * 
	 * @return map of job definitions with the index as key
	 */
  public Map<Integer, JobDefinition> getJobDefinitions() {
    return m_RespHandler.getJobDefinitions();
  }
  
  /**
	 * Processes the returned content of the job definitions request.
	 */
  private class ListJobDefsResponseHandler extends DefaultHandler2 {
    
    /** name of the response element with a list of job definitions */
  	private static final String NODE_ITEMS = "items";
  	
    /** name of the response element with a job definition */
  	private static final String NODE_ITEM = "item";
  	
    /** name of the response element with the number of job definitions */
  	private static final String ATTR_TOTAL_RECORDS = "totalRecords";
  
    /** name of the response element with the name of a job definition */
  	private static final String NODE_NAME = "name";
  	
    /** name of the response element with the command of a job definition */
  	private static final String NODE_COMMAND = "command";
  	
    /** name of the response element with the information of a job definition */
  	private static final String NODE_INFO = "info";

    /** name of the response element with the category of a job definition */
  	private static final String NODE_CATEGORY = "category";
  	
    /** name of the response element with the title of a job definition */
  	private static final String NODE_TITLE = "title";
  	
    /** name of the response element with the execution mode of a job definition */
  	private static final String NODE_EXECMODE = "execMode";
  	
    /** total number of job definitions */
    private int m_iNumJobDefs;

    /** map of job definitions with the index as key */
  	private final Map<Integer, JobDefinition> m_JobDefs;
  	
    /** current index of a job definition */
    private int m_iIndex;
    
    /** current content */
    private StringBuilder m_Content;
    
    /** current name of a job definition */
  	private String m_strName;
  	
    /** current command of a job definition */
  	private String m_strCommand;
  	
    /** current information of a job definition */
  	private String m_strInfo;
  	
    /** current category of a job definition */
  	private String m_strCategory;
  	
    /** current title of a job definition */
  	private String m_strTitle;
  	
    /** current execution mode of a job definition */
  	private String m_strExecMode;

    /**
     * Constructs a handler to parse the response.
     */
    public ListJobDefsResponseHandler() {
      
      // Created here rather than in startDocument, so getJobDefinitions never returns null, even
      // before a response is parsed.
      m_JobDefs = new HashMap<Integer, JobDefinition>();
      
    }
    
    /**
     * Returns the total number of job definitions.
     * 
     * @return total number of job definitions
     */
    public int getNumJobDefs() {
    	return m_iNumJobDefs;
    }
    
    /**
     * Returns a map of job definitions with the index as key.
     * 
     * @return map of job definitions with the index as key
     */
    public Map<Integer, JobDefinition> getJobDefinitions() {
      return m_JobDefs;
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ext.DefaultHandler2#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
    	// Reset per document so the index restarts at 0 and the first item starts from empty
    	// values.
    	m_iNumJobDefs = 0;
      m_iIndex = 0;
      m_JobDefs.clear();
      m_Content = new StringBuilder();
      resetItemFields();
    }
    
    /**
     * Collects the text content of the current element.
     */
    @Override
    public void characters(char[] cValues, int iStart, int iLength) throws SAXException {
      
      m_Content.append(cValues, iStart, iLength);
      
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String strURI, String strLocalName, String strName, Attributes attributes)
    		throws SAXException {
    	// Only the items start tag carries data, in its totalRecords attribute. Item fields are
    	// taken at their end tags.
    	if ( NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0 ) {
      	String strValue = attributes.getValue(ATTR_TOTAL_RECORDS);
      	if ( strValue == null ) {
      		m_iNumJobDefs = 0;
      	} else {
      		try {
      			// A missing or non-numeric totalRecords yields 0. This count comes from the server
      			// and may differ from the number of items parsed from this response.
      			m_iNumJobDefs = Integer.parseInt(strValue);
      		} catch (NumberFormatException nfe) {
      			m_iNumJobDefs = 0;
      		}
      	}
    	}
    }
    
   /**
     * Stores the content of the closed element and resets the content.
     */
    @Override
    public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
      
      // Must run before the buffer is replaced below, because setDetails reads it.
      setDetails(strLocalName);
      
      // The buffer is cleared only at end tags, so it also gathers text between a closing tag and
      // the next opening tag.
      m_Content = new StringBuilder();
      
    }

    /**
     * Sets the details of the job definition.
     * 
     * @param strLocalName the current node name
     */
    private void setDetails(String strLocalName) {
		if ( NODE_NAME.compareToIgnoreCase(strLocalName) == 0 ) {
	    	// The trim removes whitespace gathered between elements. The other fields below rely
	    	// on it as well.
	    	m_strName = m_Content.toString().trim();
		} else if ( NODE_COMMAND.compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strCommand = m_Content.toString().trim();
	    } else if ( NODE_CATEGORY.compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strCategory = m_Content.toString().trim();
	    } else if ( NODE_TITLE.compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strTitle = m_Content.toString().trim();
	    } else if ( NODE_INFO.compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strInfo = m_Content.toString().trim();
	    } else if ( NODE_EXECMODE.compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strExecMode = m_Content.toString().trim();
	    } else if ( NODE_ITEM.compareToIgnoreCase(strLocalName) == 0 ) {
	    	// The item end tag follows its child elements, so all fields of this item are set by
	    	// now. Fields are reset afterwards, so an item lacking an element gets "" for it.
	    	addJobDefinition();
	    	resetItemFields();
			}
		}
    
    /**
     * Adds a job definition from the current values.
     */
    private void addJobDefinition() {
    	JobDefinition jobDef = new JobDefinition(m_strName, m_strCommand);
    	// Texts are stored under the JVM default language code, e.g. "en". The parsed response
    	// supplies no language.
    	jobDef.setCategory(Locale.getDefault().getLanguage(), m_strCategory);
    	jobDef.setTitle(Locale.getDefault().getLanguage(), m_strTitle);
    	jobDef.setDescription(Locale.getDefault().getLanguage(), m_strInfo);
    	jobDef.setExecMode(m_strExecMode);
    	// Keys run 0, 1, 2, ... in document order of the item elements.
    	m_JobDefs.put(m_iIndex, jobDef);
    	m_iIndex = m_iIndex + 1;
		}

    /**
     * Sets the values read for one item back to empty strings.
     */
    private void resetItemFields() {
      m_strName = "";
      m_strCommand = "";
      m_strInfo = "";
      m_strCategory = "";
      m_strTitle = "";
      m_strExecMode = "";
    }
    
	}
  
  @Override
  public String getCommand() {
    return COMMAND_LIST_JOB_DEFS_REQUEST;
  }
  
  public void listJobDefinitions(String strPage, String strRows, String strSelect, String strSortField, boolean bASC) {
  }
  
  /* (non-Javadoc)
   * @see com.prironix.edp.clientsession.requests.AbstractRequest#getResponseHandler()
   */
  @Override
  protected DefaultHandler getResponseHandler() {
    return m_RespHandler;
  }
  
  @Override
  protected void resetRequest() {
    // Back to HTTP 500 until handleResult stores the new status.
    m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
  }
  
  /**
   * Stores the response code of the request.
   * 
   * @param status the response code
   */
  public void handleResult(int status) {
    m_iResponseCode = status;
  }
  
  /**
   * Returns the current response code.
   * 
   * @return the current response code
   */
  public int getResponseCode() {
    return m_iResponseCode;
  }
  
	@Override
	public boolean isSessionRequest() {
	  return true;
	}
  
}
