package com.prironix.edp.desktop.jm.model;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.jm.requests.DeleteJobRequest;
import com.prironix.edp.desktop.jm.requests.DeleteSpecifyJobsRequest;
import com.prironix.edp.desktop.jm.requests.ListJobUsersRequest;
import com.prironix.edp.desktop.jm.requests.ListJobsRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Caches the jobs in {@link Job} objects for a faster access.
 * 
 */
public class JobsCache {

    /**
     * The number of job objects to load at once.
     */
    private static final int ROWS = 2000;

    /**
     * If the number of jobs is not known yet.
     */
    private static final int NUM_UNKNOWN = -1;

    /**
     * The session information.
     */
    private final EDPSessionInfo m_SessionInfo = EDPSessionManager.getActiveSession();

    /**
     * The number of jobs that exist.
     */
    private int m_iNumJobs = NUM_UNKNOWN;

    /**
     * The job state.
     */
    private String m_strState;

    /**
     * The period of job creation time.
     */
    private JobPeriod m_Period;

    /**
     * The user, that started the job.
     */
    private String m_strUser;

    /**
     * The ascending flag.
     */
    private boolean m_bASC;

    /**
     * The field for a job order.
     */
    private String m_strSortField;

    /**
     * The cache for the job objects.
     */
    private final HashMap<Integer, Job> m_JobCache = new HashMap<>();

    /**
     * Creates a new job cache.
     */
    public JobsCache() {
        // Filters start at the enum defaults, with state and sort field held as lowercase enum
        // names; the user filter starts at the logged-in user and the order is descending.
        m_strState = JobState.getDefaultValue().name().toLowerCase();
        m_Period = JobPeriod.getDefaultValue();
        m_strUser = m_SessionInfo.getUserID();
        m_bASC = false;
        m_strSortField = JobSortField.getDefaultValue().name().toLowerCase();
    }

    /**
     * Returns the requested job.
     * 
     * @param iIndex
     *            The index of the job to return.
     * @return The job.
     */
    public Job getJob(final int iIndex) {
        // A miss loads the whole page of ROWS jobs holding this index, so nearby indexes are then
        // served from the map.
        Job job = m_JobCache.get(iIndex);
        if (job == null) {
            job = requestJob(iIndex);
        }
        return job;
    }

    /**
     * Returns the number of all existing jobs.
     * 
     * @return The number of all existing jobs.
     */
    public int getNumJobs() {
        // The count arrives only with a list response, so page 1 is loaded to learn it; after
        // every reset it is unknown again.
        if (m_iNumJobs == NUM_UNKNOWN) {
            requestJob(0);
        }
        return m_iNumJobs;
    }

    /**
     * Returns the job cache.
     * 
     * @return The job cache.
     */
    public HashMap<Integer, Job> getJobs() {
        // This is the live map itself: changes by the caller change the cache, and every reset
        // empties it.
        return m_JobCache;
    }

    /**
     * Resets the job list to the required states. The ascending state is not
     * changed, the user filter is set to the logged in user.
     * 
     * @param strSelect
     *            The state of the requested jobs.
     * @param period
     *            Define the time period from which the jobs should be reported.
     * @param strSortField
     *            The field for a job order.
     */
    public void setListJobRequest(final String strSelect, final JobPeriod period, final String strSortField) {
        setListJobRequest(strSelect, period, strSortField, m_bASC);
    }

    /**
     * Resets the job list to the required states. The ascending state is not
     * changed.
     * 
     * @param strSelect
     *            The state of the requested jobs.
     * @param period
     *            Define the time period from which the jobs should be reported.
     * @param strUser
     *            The user field value.
     * @param strSortField
     *            The field for a job order.
     */
    public void setListJobRequest(final String strSelect, final JobPeriod period, final String strUser, final String strSortField) {
        setListJobRequest(strSelect, period, strUser, strSortField, m_bASC);
    }

    /**
     * Resets the job list to the required states. The user filter is set to
     * the logged in user.
     * 
     * @param strSelect
     *            The state of the requested jobs.
     * @param period
     *            Define the time period from which the jobs should be reported.
     * @param strSortField
     *            The field for a job order.
     * @param bAsc
     *            Whether the job list should be sorted ascending or not.
     */
    public void setListJobRequest(final String strSelect, final JobPeriod period, final String strSortField, final boolean bAsc) {
        setListJobRequest(strSelect, period, m_SessionInfo.getUserID(), strSortField, bAsc);
    }

    /**
     * Resets the job list to the required states.
     * 
     * @param strState
     *            The state of the requested jobs.
     * @param period
     *            Define the time period from which the jobs should be reported.
     * @param strUser
     *            The user field value.
     * @param strSortField
     *            The field for a job order.
     * @param bAsc
     *            Whether the job list should be sorted ascending or not.
     */
    public void setListJobRequest(final String strState, final JobPeriod period, final String strUser, final String strSortField, final boolean bAsc) {
        // Cached indexes are only valid for one filter and sort combination, so the cache is
        // emptied before the new settings are stored.
        resetJobCache();
        m_strState = strState;
        m_Period = period;
        m_strUser = strUser;
        m_bASC = bAsc;
        m_strSortField = strSortField;
    }

    /**
     * Writes the job report and the job result data to a file.
     * 
     * @param job The job whose content is to be export.
     * @param strFileName The name of the export file.
     * @throws IOException If an I/O error occurs.
     */
    public void exportJob(Job job, String strFileName) throws IOException {
        job.exportJob(strFileName);
    }

    /**
     * Exports the protocol messages to the specified file.
     * 
     * @param job The job whose protocol should be exported.
     * @param strFileName The name of the export file.
     * @param strSelect The types of protocol messages to export.
     * @param strSource The source of the protocol messages.
     * @throws IOException If an I/O error occurs.
     */
    public void exportJobProtocolMessages(Job job, String strFileName, String strSelect, String strSource) throws IOException {
        job.exportJobProtocolMessages(strFileName, strSelect, strSource);
    }
    
    /**
     * Deletes a job.
     * 
     * @param job
     *            The job that should be removed.
     * @throws RequestException
     *             If a problem occurs.
     */
    public void deleteJob(final Job job) throws RequestException {
        // The cache is emptied before the request, so the next access reloads even if the server
        // reports an error.
        resetJobCache();
        DeleteJobRequest request = new DeleteJobRequest(m_SessionInfo, job, "all");
        EdpsRequester<DeleteJobRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(request);
        final String strMessage = request.getMessage();
        // The server reports failure as a non-empty message rather than an exception; an empty
        // message means success.
        if (strMessage.length() > 0) {
            throw new RequestException(strMessage);
        }
    }

    /**
     * Deletes jobs according to the time limit.
     * 
     * @param bAll
     *            Flag if all jobs should be deleted.
     * @param timeLimit
     *            The time for the date limit.
     * @throws RequestException
     *             If a problem occurs.
     */
    public void deleteSpecificyJobs(final boolean bAll, final TimeLimit timeLimit) throws RequestException {
        // The cache is emptied first, as in deleteJob, so shifted indexes are reloaded even on
        // failure.
        resetJobCache();
        DeleteSpecifyJobsRequest request = new DeleteSpecifyJobsRequest(m_SessionInfo, bAll, timeLimit);
        EdpsRequester<DeleteSpecifyJobsRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(request);
        final String strMessage = request.getMessage();
        if (strMessage.length() > 0) {
            throw new RequestException(strMessage);
        }
    }

    /**
     * Flag that indicates whether the user has special rights to see other
     * users. Only the job management admin has these rights.
     * 
     * @return <code>true</code> If the user has the special rights or
     *         <code>false</code> if he has not.
     */
    public boolean canSeeOtherUsers() {
        return m_SessionInfo.hasPrivilege("system.jm.job.admin");
    }

    /**
     * Returns the users which have created jobs, without the logged in user.
     * If no users are returned, the list is empty.
     * 
     * @return all user_id's which have created jobs in the backend, if allowed.
     */
    public List<String> getUsers() {
        List<String> users = null;

        EdpsRequester<ListJobUsersRequest> requester = new EdpsRequester<>();
        ListJobUsersRequest request = new ListJobUsersRequest(m_SessionInfo);
        requester.syncSendRequest(request);
        users = request.getUsers();
        if (users != null) {
            /*
             * Does the list contain the currently logged in user?
             */
            final String strLoggedUser = m_SessionInfo.getUserID();
            int iLoggedUserIndex = -1;
            // The loop stops at the first case-insensitive match, so only one entry for the
            // logged-in user is removed.
            for (int iIndex = 0; iIndex < users.size() && -1 == iLoggedUserIndex; ++iIndex) {
                final String strCurUser = users.get(iIndex);
                if (strLoggedUser.compareToIgnoreCase(strCurUser) == 0) {
                    iLoggedUserIndex = iIndex;
                }
            }

            /*
             * Yes, if so remove it.
             */
            if (-1 != iLoggedUserIndex) {
                // iLoggedUserIndex is an int, so this is remove by index, not remove(Object).
                users.remove(iLoggedUserIndex);
            }
        }
        else {
            // A null user list becomes an empty one, so callers never receive null.
            users = new Vector<>();
        }
        return users;
    }

    /**
     * Requests the session manager for the requested job. This job is load into
     * the cache afterwards.
     * 
     * @param iIndex
     *            The index of the requested job.
     * @return The requested job.
     */
    private Job requestJob(final int iIndex) {
        /*
         * Pages are counted starting at 1.
         */
        final int iPage = iIndex / ROWS + 1;
        // Example: index 4500 gives page 3 (4500 / 2000 + 1), which covers indexes 4000 to 5999.
        ListJobsRequest request = new ListJobsRequest(m_SessionInfo, iPage, ROWS, m_strState, m_strSortField, m_bASC, m_Period, m_strUser);
        EdpsRequester<ListJobsRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(request);

        // The total is taken from every response, so it follows the server even if it changes
        // between pages.
        m_iNumJobs = request.getNumJobs();
        final Map<Integer, Job> jobs = request.getJobs();
        if (jobs != null) {
            // Page jobs are keyed from 0; they are shifted by the page start, e.g. key 0 of page 3
            // is stored at index 4000.
            final int iBegin = (iPage - 1) * ROWS;
            final int iLength = iBegin + jobs.size();
            for (int iCount = iBegin; iCount < iLength; ++iCount) {
                final Job job = jobs.get(iCount - iBegin);
                m_JobCache.put(iCount, job);
            }
        }
        // Null if the index lies beyond the jobs this page returned, or if the response held no
        // jobs.
        return m_JobCache.get(iIndex);
    }

    /**
     * Resets the job cache.
     */
    private void resetJobCache() {
        // NUM_UNKNOWN makes the next getNumJobs call load page 1 again.
        m_iNumJobs = NUM_UNKNOWN;
        m_JobCache.clear();
    }
}
