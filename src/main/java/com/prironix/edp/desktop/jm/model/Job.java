package com.prironix.edp.desktop.jm.model;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.jobs.JobMessageSeverity;
import com.prironix.edp.desktop.jm.actions.ExportJob;
import com.prironix.edp.desktop.jm.actions.ExportJobProtocolMessages;
import com.prironix.edp.desktop.jm.requests.ListProtocolRequest;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Client-side job record whose protocol messages are loaded lazily from the server, 50 per page,
 * and cached by zero-based index. Changing the protocol criteria empties the cache.
 */
public class Job {
    /**
     * The 'Z' is a literal, so a date is only shown correctly if it is formatted in GMT.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"; //$NON-NLS-1$
    private static final int ROWS = 50;
    /**
     * Marks the protocol count as unknown, so the next getNumProtocols call asks the server.
     */
    private static final int NUM_UNKNOWN = -1;
    // the basic job definition
    private final int m_iID;
    private final String m_strName;
    // job details
    private String m_strCommand;
    private String m_strState;
    private String m_strCmdState;
    private int m_iProgress;
    private Date m_Started;
    private Date m_Stopped;
    private Date m_Submitted;
    private String m_strSubmittedBy;
    private String m_strTitle;
    private String m_strInfo;
    // job protocol pagination info
    private int m_iNumProtocols;
    private String m_strSelect;
    private String m_strSource;
    private boolean m_bAsc;
    private String m_strSortField;
    // loaded job protocols by index
    private final HashMap<Integer, JobProtocol> m_JobProtocolCache;
    
    /**
     * Job ctor
     */
    public Job(final int iID, final String strName) {
	m_iID = iID;
	m_strName = strName;

	m_strCommand = ""; //$NON-NLS-1$;
	m_strState = ""; //$NON-NLS-1$
	m_strCmdState = ""; //$NON-NLS-1$
	m_iProgress = 0;
	// The submission time is the construction time until setSubmitted is called.
	m_Submitted = new Date();
	m_strSubmittedBy = ""; //$NON-NLS-1$
	m_strTitle = ""; //$NON-NLS-1$
	m_strInfo = ""; //$NON-NLS-1$
	
	m_iNumProtocols = NUM_UNKNOWN;
	// The criteria are kept lowercase, and getSortField upper-cases the sort field again to map it
	// back to the enum.
	m_strSelect = JobMessageSeverity.getDefaultValue().name().toLowerCase();
	m_strSource = JobProtocolSource.getDefaultValue().name().toLowerCase();
	m_bAsc = true;
	m_strSortField = JobProtocolSortField.getDefaultValue().name().toLowerCase();
	m_JobProtocolCache = new HashMap<Integer, JobProtocol>();
    }

    /**
     * @return the ID
     */
    public int getID() {
	return m_iID;
    }

    /**
     * @return the name
     */
    public String getName() {
	return m_strName;
    }

    /**
     * @return the command
     */
    public String getCommand() {
	return m_strCommand;
    }

    /**
     * @return the state
     */
    public String getState() {
	return m_strState;
    }

    /**
     * @return the commandState
     */
    public String getCommandState() {
	return m_strCmdState;
    }

    /**
     * @return the progress
     */
    public int getProgress() {
	return m_iProgress;
    }

    /**
     * @return the started
     */
    public Date getStarted() {
	return m_Started;
    }

    /**
     * @return the stopped
     */
    public Date getStopped() {
	return m_Stopped;
    }

    /**
     * @return the submitted
     */
    public Date getSubmitted() {
	return m_Submitted;
    }

    /**
     * @return the submittedBy
     */
    public String getSubmittedBy() {
	return m_strSubmittedBy;
    }

    /**
     * @return the title
     */
    public String getTitle() {
	return m_strTitle;
    }

    /**
     * @return the info
     */
    public String getInfo() {
	return m_strInfo;
    }

    /**
     * @param strCommand the command to set
     */
    public void setCommand(final String strCommand) {
	m_strCommand = strCommand;
    }

    /**
     * @param strState the state to set
     */
    public void setState(final String strState) {
	m_strState = strState;
    }

    /**
     * @param strCmdState the commandState to set
     */
    public void setCommandState(final String strCmdState) {
	m_strCmdState = strCmdState;
    }

    /**
     * @param iProgress the progress to set
     */
    public void setProgress(final int iProgress) {
	m_iProgress = iProgress;
    }

    /**
     * @param started the started to set
     */
    public void setStarted(final Date started) {
	m_Started = started;
    }

    /**
     * @param stopped the stopped to set
     */
    public void setStopped(final Date stopped) {
	m_Stopped = stopped;
    }

    /**
     * @param submitted the submitted to set
     */
    public void setSubmitted(final Date submitted) {
	m_Submitted = submitted;
    }

    /**
     * @param strSubmittedBy the submittedBy to set
     */
    public void setSubmittedBy(final String strSubmittedBy) {
	m_strSubmittedBy = strSubmittedBy;
    }

    /**
     * @param strTitle the title to set
     */
    public void setTitle(final String strTitle) {
	m_strTitle = strTitle;
    }

    /**
     * @param strInfo the info to set
     */
    public void setInfo(final String strInfo) {
	m_strInfo = strInfo;
    }
    
    /**
     * @return the sortField
     */
    public JobProtocolSortField getSortField() {
	// Throws IllegalArgumentException if the stored sort field is no JobProtocolSortField name,
	// for example after an unknown value was passed to setListJobProtocolRequest.
	return JobProtocolSortField.valueOf(m_strSortField.toUpperCase());
    }
    
    /**
     * @return the asc
     */
    public boolean isAsc() {
	return m_bAsc;
    }
    
    /**
     * returns the number of job protocols available for this job
     * 
     * @return The number of job protocols
     */
    public int getNumProtocols() {
	if (m_iNumProtocols == NUM_UNKNOWN) {
	    // The first call makes a synchronous request for page 1, which also caches protocols 0 to
	    // 49.
	    requestJobProtocol(0);
	}
	return m_iNumProtocols;
    }
    
    /**
     * returns the job protocol at the given index
     * 
     * @param iIndex the index of the wanted job protocol
     * @return The job protocol at that index
     */
    public JobProtocol getJobProtocol(final int iIndex) {
	JobProtocol jobProtocol = m_JobProtocolCache.get(iIndex);
	if (jobProtocol == null) {
	    // A cache miss loads the whole page that holds the index. The result is null if the server
	    // returned no protocol at that index.
	    jobProtocol = requestJobProtocol(iIndex);
	}
	return jobProtocol;
    }
    
    /**
     * returns all loaded job protocols
     * 
     * @return The job protocols
     */
    public HashMap<Integer, JobProtocol> getJobProtocols() {
	// Returns the live cache, so changes made by callers affect later lookups.
	return m_JobProtocolCache;
    }
    
    /**
     * sets the job protocol criteria
     * 
     * @param strSelect
     * @param strSource
     * @param strSortField
     */
    public void setListJobProtocolRequest(final String strSelect, final String strSource, final String strSortField) {
	// The current sort direction is kept.
	setListJobProtocolRequest(strSelect, strSource, strSortField, m_bAsc);
    }
    
    /**
     * sets the job protocol criteria
     * 
     * @param strSelect
     * @param strSource
     * @param strSortField
     * @param bAsc
     */
    public void setListJobProtocolRequest(final String strSelect, final String strSource, final String strSortField, final boolean bAsc) {
	// Clearing first means protocols loaded under the old criteria are never served again, and the
	// count becomes unknown.
	resetJobProtocolCache();
	m_strSelect = strSelect;
	m_strSource = strSource;
	m_bAsc = bAsc;
	m_strSortField = strSortField;
    }

    /**
     * export this job into the given file
     * 
     * @param strFileName the file name
     * @throws IOException 
     */
    public void exportJob(final String strFileName) throws IOException {
	final ExportJob exportJob = new ExportJob(this, strFileName);
	exportJob.setUser(true);
	// The export runs as a scheduled user job, so this returns before the file is written.
	exportJob.schedule();
    }
    
    /**
     * export the given job protocol into the given file
     * 
     * @param strSelect
     * @param strSource
     * @param strFileName the file name
     * @throws IOException 
     */
    public void exportJobProtocolMessages(final String strFileName, final String strSelect, final String strSource) throws IOException {
	final ExportJobProtocolMessages exportJobProtocolMessages = new ExportJobProtocolMessages(this, strFileName, strSelect, strSource);
	exportJobProtocolMessages.setUser(true);
	exportJobProtocolMessages.schedule();
    }

    @Override
    public int hashCode() {
	// Only the ID is hashed, to match equals.
	return Objects.hash(m_iID);
    }

    @Override
    public boolean equals(final Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof Job)) {
	    return false;
	}
	final Job other = (Job) obj;
	// Jobs are equal by ID alone; name and details don't matter.
	if (m_iID == other.m_iID) {
	    return true;
	} else {
	    return false;
	}
    }
    
    /**
     * @param iIndex the index of the wanted job protocol
     * @return The job protocol at that index
     */
    private JobProtocol requestJobProtocol(final int iIndex) {
	// Server pages start at 1. Indexes 0 to 49 are page 1, and index 120 is page 3.
	final int iPage = iIndex / ROWS + 1;
	// go to server
	final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
	final ListProtocolRequest request = new ListProtocolRequest(sessionInfo, this, iPage, ROWS,
		m_strSelect, m_strSource, m_strSortField, m_bAsc);
	final EdpsRequester<ListProtocolRequest> requester = new EdpsRequester<ListProtocolRequest>();
	// Blocks until the server has answered.
	requester.syncSendRequest(request);
	// Every page load overwrites the count with the server's total.
	m_iNumProtocols = request.getNumProtocols();
	final Map<Integer, JobProtocol> jobProtocols = request.getJobProtocols();
	final int iBegin = (iPage - 1) * ROWS; // this index is on the server where pagination begins with 1
	if (jobProtocols != null) {
	    // Keys in the returned map are relative to the page and are shifted to absolute indexes.
	    // For example, key 5 on page 3 becomes 105. A missing relative key stores null.
	    final int iLength = iBegin + jobProtocols.size();
	    for (int iCount = iBegin; iCount < iLength; ++iCount) {
		final JobProtocol jobProtocol = jobProtocols.get(iCount - iBegin);
		m_JobProtocolCache.put(iCount, jobProtocol);
	    }
	}
	// Null when the index lies past the end of the returned page.
	return m_JobProtocolCache.get(iIndex);
    }
    
    /**
     * reset the job protocol cache, ergo data information
     */
    private void resetJobProtocolCache() {
	// Forces a new count request on the next getNumProtocols call.
	m_iNumProtocols = NUM_UNKNOWN;
	m_JobProtocolCache.clear();
    }
}
