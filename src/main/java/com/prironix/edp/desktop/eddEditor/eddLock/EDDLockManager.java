/*
 * Acquires and releases a server-side lock on the EDD for the user of the active session, and
 * keeps that lock alive while it is held. lockEDD sends an acquire request and, when the reported
 * owner equals the current user, records ownership and starts a background job. That job repeats
 * the acquire request every two minutes, or every ten seconds after a failed or lost attempt.
 * unLockEDD sends a release request only if ownership was recorded, then stops the job and clears
 * the flag. Both the manager and the job are lazily created singletons, so their flags are shared
 * by the whole client.
 */
package com.prironix.edp.desktop.eddEditor.eddLock;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.requests.AcquireEDDLockRequest;
import com.prironix.edp.commons.edd.requests.ReleaseEDDLockRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class EDDLockManager
{
    private static final Logger LOGGER = LogManager.getLogger();

    private static EDDLockManager s_Instance = null;

    /**
     * Set only when an acquire reported the current user as owner; it guards unLockEDD so a client
     * that never held the lock sends no release.
     */
    private boolean m_bLockOwner = false;

    // ---------------------------------------------------------------------------------

    public static EDDLockManager getInstance()
    {
        if( s_Instance == null )
        {
            s_Instance = new EDDLockManager();
        }
        return s_Instance;
    }

    // ---------------------------------------------------------------------------------

    public String lockEDD()
    {
        // The owner is returned to the caller whether or not the lock was won, so the caller can
        // tell who holds it; after a failed request it is the empty string set in
        // executeAcquireLockRequest.
        String strUserID = EDPSessionManager.getActiveSession().getUserID();
        String strLockOwner = runLockRequest();

        if( strUserID.equals( strLockOwner ) )
        {
            m_bLockOwner = true;
            // start monitoring
            EDDLockMonitor.getInstance().start();
        }
        return strLockOwner;
    }

    // ---------------------------------------------------------------------------------

    public boolean unLockEDD()
    {
        boolean bUnLockSuccessfull = false;

        if( m_bLockOwner )
        {
            // The monitor is stopped and ownership cleared even when the release request failed,
            // so the next lockEDD starts over without ownership.
            bUnLockSuccessfull = runUnLockRequest();
            // stop monitoring
            EDDLockMonitor.getInstance().stop();
            m_bLockOwner = false;
        }
        return bUnLockSuccessfull;
    }

    // ---------------------------------------------------------------------------------

    public static String runLockRequest()
    {
        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        String strNewLockOwner = sessionInfo.getUserID();
        // Requests the lock with the current user as the new owner; it is static so the monitor
        // job can repeat it without touching m_bLockOwner.
        String strLockOwner = executeAcquireLockRequest( sessionInfo, strNewLockOwner );

        return strLockOwner;
    }

    // ---------------------------------------------------------------------------------

    private static String executeAcquireLockRequest( EDPSessionInfo sessionInfo, String strNewLockOwner )
    {
        // Stays the empty string when the request throws; the failure is only logged and never
        // reaches the caller.
        String strLockOwner = "";
        AcquireEDDLockRequest request = new AcquireEDDLockRequest( sessionInfo, strNewLockOwner );

        try
        {
            request.run();
            strLockOwner = request.getLockOwner();
        }
        catch( Exception e )
        {
            LOGGER.warn( "Failed to lock EDD", e );
        }

        return strLockOwner;
    }

    // ---------------------------------------------------------------------------------

    private static String executeReleaseLockRequest( EDPSessionInfo sessionInfo, String strNewLockOwner )
    {
        ReleaseEDDLockRequest request = new ReleaseEDDLockRequest( sessionInfo, strNewLockOwner );
        // Unlike the acquire path, a failed release yields null, which runUnLockRequest treats as
        // failure.
        String strLockOwner = null;
        try
        {
            request.run();
            strLockOwner = request.getLockOwner();
        }
        catch( Exception e )
        {
            LOGGER.warn( "Failed to unlock EDD", e );
        }
        return strLockOwner;
    }

    // ---------------------------------------------------------------------------------

    private static boolean runUnLockRequest()
    {
        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        String strNewLockOwner = sessionInfo.getUserID();
        String strLockOwner = executeReleaseLockRequest( sessionInfo, strNewLockOwner );
        // True only when the server answered with an owner other than this user, for example
        // another user's ID; null from a failed request gives false.
        return strLockOwner != null && !strLockOwner.equals( strNewLockOwner );
    }

    // ---------------------------------------------------------------------------------

    private static class EDDLockMonitor
        extends Job
    {
        private static EDDLockMonitor s_Instance = null;

        /**
         * Normal interval between lock refreshes, in milliseconds (two minutes); LOOP_SLEEPTIME is
         * the ten-second retry interval.
         */
        private static final long SLEEP_TIME = 120000;
        private static final long LOOP_SLEEPTIME = 10000;
        private long m_lScheduleDelay;
        /**
         * Volatile so that a stop call made on another thread is seen by the job thread before it
         * reschedules itself.
         */
        private volatile boolean m_bActive = false;
        private static String EDD_LOCKMONITOR_JOBNAME = "EDDLockMonitor";

        public EDDLockMonitor()
        {
            super(EDD_LOCKMONITOR_JOBNAME);
            // A system job, which the Eclipse job framework keeps out of the user's progress
            // views.
            super.setSystem( true );
            m_lScheduleDelay = SLEEP_TIME;
        }

        public void start()
        {
            m_bActive = true;
            // The first run comes one full interval later, since lockEDD has just acquired the
            // lock.
            schedule( SLEEP_TIME );
        }

        @Override
        protected IStatus run( IProgressMonitor monitor )
        {
            // Reset on each run so that a short retry delay left from an earlier failure does not
            // stick once the lock is held again.
            m_lScheduleDelay = SLEEP_TIME;
            if( monitor.isCanceled() || !m_bActive )
            {
                return Status.CANCEL_STATUS;
            }
            try
            {
                String strLockOwner = runLockRequest();
                // If another user now owns the lock, or the request failed and returned an empty
                // owner, the next try comes in 10000 ms instead of 120000 ms.
                if( !EDPSessionManager.getActiveSession().getUserID().equals( strLockOwner ) )
                {
                    m_lScheduleDelay = LOOP_SLEEPTIME;
                }
            }
            catch( Exception e )
            {
                m_lScheduleDelay = LOOP_SLEEPTIME;
            }
            finally
            {
                // Rescheduling in finally keeps the loop going after exceptions; the loop ends
                // only once stop has cleared m_bActive.
                if( m_bActive )
                {
                    schedule( m_lScheduleDelay );
                }
            }
            return Status.OK_STATUS;
        }

        public static EDDLockMonitor getInstance()
        {
            if( s_Instance == null )
            {
                s_Instance = new EDDLockMonitor();
            }
            return s_Instance;
        }

        public void stop()
        {
            // The flag is cleared before cancel so that a run already in progress skips its
            // reschedule, while cancel drops a pending run.
            m_bActive = false;
            cancel();
        }
    }
}
