package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.desktop.jm.AbstractTimeConverter;
import com.prironix.edp.desktop.jm.model.IJob;
import com.prironix.edp.desktop.jm.model.IPeriodCriterion;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobPeriod;
import com.prironix.edp.desktop.jm.model.JobSortField;
import com.prironix.edp.desktop.jm.model.PeriodGroupCriteria;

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
 * Retrieves jobs.
 */
public class ListJobsRequest extends AbstractXmlEdpsRequest {
	
	/** Request name returning jobs */
	private static final String LIST_JOBS_REQUEST = "desktopListJobs";

	private static final String PARAM_PAGE = "page";
	private static final String PARAM_ROWS = "rows";
	private static final String PARAM_SELECT = "select";
	private static final String PARAM_SORT_DIRECTION = "sortDirection";
	private static final String PARAM_SORT_FIELD = "sortField";
	private static final String PARAM_FROM = "from";
	private static final String PARAM_UNTIL = "until";
	private static final String PARAM_USER = "user";

	private static final String SORT_DIRECTION_ASC = "ascending";
	private static final String SORT_DIRECTION_DESC = "descending";
	
	/** The request handler listing jobs */
  private final ListJobsResponseHandler m_RespHandler;

  /** Current response code */
  private int m_iResponseCode;
  
  /**
	 * Constructs the request to retrieve jobs.
	 * 
	 * @param session EDPS session to communicate with the server
	 */
  public ListJobsRequest(EDPSessionInfo session, int iPage, int iRows, String strState, String strSortField, boolean bASC, JobPeriod period, String strUser) {
  	super(session);
  	m_RespHandler = new ListJobsResponseHandler();
    // Stays HTTP 500 (internal error) until handleResult stores the actual status.
    m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
  	setParam(PARAM_PAGE, String.valueOf(iPage));
  	setParam(PARAM_ROWS, String.valueOf(iRows));
  	setParam(PARAM_SELECT, strState);
  	if (bASC) {
  		setParam(PARAM_SORT_DIRECTION, SORT_DIRECTION_ASC);
  	} else {
  		setParam(PARAM_SORT_DIRECTION, SORT_DIRECTION_DESC);
  	}
  	String strCurSortField;
  	// SUBMITTEDBY matches in any case and keeps its inner capital as "SubmittedBy". A null
  	// strSortField throws here.
  	if ( JobSortField.SUBMITTEDBY.name().compareToIgnoreCase(strSortField) == 0 ) {
  		strCurSortField = "SubmittedBy";
  	} else {
  		// All but the first letter are lowered, e.g. "STATE" or "state" becomes "State". The case
  		// above is needed because "submittedBy" would otherwise become "Submittedby". An empty
  		// strSortField throws from substring.
  		strCurSortField = strSortField.substring(0, 1).toUpperCase() + strSortField.substring(1).toLowerCase();
  	}
  	setParam(PARAM_SORT_FIELD, strCurSortField);
  	setParam(PARAM_USER, strUser);
  	// period must not be null, because the enum switch in setPeriodParam throws on null.
  	setPeriodParam(period);
  }
  
	/**
	 * Returns the total number of jobs.
	 * 
	 * @return total number of jobs
	 */
  public int getNumJobs() {
    return m_RespHandler.getNumJobs();
  }
  
	/**
	 * Returns a map of jobs with the index as key.
	 * 
	 * @return map of jobs with the index as key
	 */
  public Map<Integer, Job> getJobs() {
    return m_RespHandler.getJobs();
  }
  
  /**
	 * Processes the returned content of the jobs request.
	 */
  private class ListJobsResponseHandler extends DefaultHandler2 implements IJob {
    
    /** name of the response element with a list of jobs */
  	private static final String NODE_ITEMS = "items";
  	
    /** name of the response element with a job */
  	private static final String NODE_ITEM = "item";
  	
    /** name of the response element with the number of jobs */
  	private static final String ATTR_TOTAL_RECORDS = "totalRecords";
  
    /** total number of jobs */
    private int m_iNumJobs;

    /** map of jobs with the index as key */
  	private Map<Integer, Job> m_Jobs;
  	
    /** current index of a job */
    private int m_iIndex;
    
    /** date time format to parse the response */
    private DateFormat m_DateFormat;
    
    /** current content */
    private StringBuilder m_Content;
    
    /** the current ID */
    private int m_iID;
    
    /** the current name */
    private String m_strName;
    
    /** the current command */
    private String m_strCommand;
    
    /** the current state as long text */
    private String m_strState;
    
    /** the current command state as long text */
    private String m_strCmdState;
    
    /** the current overall progress */
    private int m_iProgress;
    
    /** the current start execution time */
    private Date m_Started;
    
    /** the current stopped execution time */
    private Date m_Stopped;
    
    /** the current submitted time */
    private Date m_Submitted;
    
    /** the current submitter */
    private String m_strSubmittedBy;
    
    /** the current title of an activity */
    private String m_strTitle;
    
    /** the current short information of an activity */
    private String m_strInfo;
    
    /**
	 	 * Returns the total number of jobs.
	 	 * 
	 	 * @return total number of jobs
	 	 */
  	public int getNumJobs() {
  		return m_iNumJobs;
  	}
  
  	/**
	 	 * Returns a map of jobs with the index as key.
	 	 * 
	 	 * @return map of jobs with the index as key
	 	 */
  	public Map<Integer, Job> getJobs() {
  		// Null until a response has been parsed, since the map is created in startDocument.
  		return m_Jobs;
  	}
  
  	/* (non-Javadoc)
     * @see org.xml.sax.ext.DefaultHandler2#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
    	m_iNumJobs = 0;
    	// A new map per document, so jobs from an earlier response are not kept.
    	m_Jobs = new HashMap<Integer, Job>();
      m_iIndex = 0;
      // The trailing Z is a quoted literal, so no zone is read from the text; the GMT zone set
      // below makes every timestamp UTC. A numeric offset in place of Z does not parse. A new
      // instance is made per document because SimpleDateFormat holds parse state and must not be
      // shared across threads.
      m_DateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'" );
			m_DateFormat.setTimeZone( TimeZone.getTimeZone("GMT") );
      m_Content = new StringBuilder();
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
    	// A value holds only the text after its start tag, not the whitespace before it.
    	m_Content = new StringBuilder();
    	if ( NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0 ) {
      	String strValue = attributes.getValue(ATTR_TOTAL_RECORDS);
      	if ( strValue == null ) {
      		m_iNumJobs = 0;
      	} else {
      		try {
      			// A missing or non-numeric totalRecords yields 0. This server total may differ
      			// from the number of jobs in this page.
      			m_iNumJobs = Integer.parseInt(strValue);
      		} catch (NumberFormatException nfe) {
      			m_iNumJobs = 0;
      		}
      	}
    	}
    }
    
    /**
     * Stores the content of the closed element and resets the content.
     */
    @Override
    public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
      
      // Must run before the buffer is replaced, because setDetails reads it.
      setDetails(strLocalName);
      
      m_Content = new StringBuilder();
      
    }

    /**
     * Sets the details of the job.
     * 
     * @param strLocalName the current node name
     */
    private void setDetails(String strLocalName) {
			if ( "jobID".compareToIgnoreCase(strLocalName) == 0 ) {
				try {
  		  	// Content is not trimmed here. A non-numeric value, including one with surrounding
  		  	// whitespace, gives ID 0.
  		  	m_iID = Integer.valueOf(m_Content.toString());
  			} catch (NumberFormatException nfe) {
  				m_iID = 0;
  			}
			} else if ( "name".compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strName = m_Content.toString();
			} else if ( "command".compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strCommand = m_Content.toString();
	    } else if ( "state".compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strState = m_Content.toString();
	    } else if ( "commandState".compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strCmdState = m_Content.toString();
	    } else if ( "progress".compareToIgnoreCase(strLocalName) == 0 ) {
	    	try {
  		  	m_iProgress = Integer.valueOf(m_Content.toString());
  			} catch (NumberFormatException nfe) {
  				m_iProgress = 0;
  			}
	    } else if ( "started".compareToIgnoreCase(strLocalName) == 0 ) {
	    	try {
	    	  m_Started = m_DateFormat.parse(m_Content.toString());
	    	} catch (ParseException pe) {
	    		// An unparsable start time gives null, and the same holds for stopped below.
	    		m_Started = null;
	    	}
	    } else if ( "stopped".compareToIgnoreCase(strLocalName) == 0 ) {
	    	try {
	    	  m_Stopped = m_DateFormat.parse(m_Content.toString());
	    	} catch (ParseException pe) {
	    		m_Stopped = null;
	    	}
	    		
	    } else if ( "submitted".compareToIgnoreCase(strLocalName) == 0 ) {
	    	try {
	    	  m_Submitted = m_DateFormat.parse(m_Content.toString());
	    	} catch (ParseException pe) {
	    		// Unlike started and stopped, an unparsable submitted time falls back to the
	    		// current time. A present submitted element therefore never yields null.
	    		m_Submitted = new Date();
	    	}
	    } else if ( "submittedBy".compareToIgnoreCase(strLocalName) == 0 ) {
	    	m_strSubmittedBy = m_Content.toString();
	    } else if ( "title".compareToIgnoreCase(strLocalName) == 0 ) {
				m_strTitle = m_Content.toString();
			} else if ( "info".compareToIgnoreCase(strLocalName) == 0 ) {
				m_strInfo = m_Content.toString();
	    } else if ( NODE_ITEM.compareToIgnoreCase(strLocalName) == 0 ) {
	    	// The item end tag comes after its children, so all values are set. They are reset
	    	// afterwards, so an item without some element gets null or 0 for it.
	    	addJob();
	    	m_iID = 0;
	    	m_strName = null;
	    	m_strCommand = null;
	    	m_strState = null;
	    	m_strCmdState = null;
	    	m_iProgress = 0;
	    	m_Started = null;
	    	m_Stopped = null;
	    	m_Submitted = null;
	    	m_strSubmittedBy = null;
	    	m_strTitle = null;
	    	m_strInfo = null;
			}
		}
    
		/**
		 * Adds a job to the list.
		 */
		private void addJob() {
  		Job job = new Job(m_iID, m_strName);
  		job.setCommand(m_strCommand);
  		job.setState(m_strState);
  		job.setCommandState(m_strCmdState);
  		job.setProgress(m_iProgress);
  		job.setStarted(m_Started);
  		job.setStopped(m_Stopped);
  		job.setSubmitted(m_Submitted);
  		job.setSubmittedBy(m_strSubmittedBy);
  		job.setTitle(m_strTitle);
  		job.setInfo(m_strInfo);
  		// Keys run 0, 1, 2, ... in document order.
  		m_Jobs.put(m_iIndex, job);
  		m_iIndex++;
			}
    
		}
  
	/* (non-Javadoc)
	 * @see com.prironix.edp.clientsession.requests.AbstractRequest#getCommand()
	 */
	@Override
	public String getCommand() {
		return LIST_JOBS_REQUEST;
	}

	@Override
	public boolean isSessionRequest() {
	  return true;
	}
 
	/**
	 * Filter jobs by a period.
	 * 
	 * @param period the period to filter jobs
	 */
	private void setPeriodParam(JobPeriod period) {
		
		IPeriodCriterion criterion = null;
		
		// Switching on a null period throws NullPointerException.
		switch (period) {
	  case TODAY:
	  	criterion = PeriodGroupCriteria.TODAY;
			break;
	  case YESTERDAY:
	  	criterion = PeriodGroupCriteria.YESTERDAY;
			break;
	  case TWO_DAYS:
	  	criterion = PeriodGroupCriteria.TWO_DAYS;
			break;
	  case THIS_WEEK:
	  	criterion = PeriodGroupCriteria.THIS_WEEK;
			break;
	  case LAST_WEEK:
	  	criterion = PeriodGroupCriteria.LAST_WEEK;
			break;
	  case THIS_MONTH:
	  	criterion = PeriodGroupCriteria.THIS_MOTH;
			break;
	  case LAST_MONTH:
	  	criterion = PeriodGroupCriteria.LAST_MOTH;
			break;
	  case THIS_YEAR:
	  	criterion = PeriodGroupCriteria.THIS_YEAR;
			break;
	  case OLDER:
	  	criterion = PeriodGroupCriteria.OLDER;
			break;
		// Any other period leaves criterion null, so no from/until parameters are set.
		default:
			break;
		}

		if ( criterion != null ) {
	  	// The bounds are turned into strings now, so they reflect the time of construction, not of
	  	// sending.
	  	setParam(PARAM_FROM, AbstractTimeConverter.getTimeAsISO8601String(criterion.getStartTime()));
	  	setParam(PARAM_UNTIL, AbstractTimeConverter.getTimeAsISO8601String(criterion.getEndTime()));
		}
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
  
}
