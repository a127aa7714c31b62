/*
 * Polls the server for a job's product as an Eclipse background job. start schedules the first run
 * after five seconds. Each run sends a GetJobProductRequest through syncSendRequest on the session
 * from EDPSessionManager.getActiveSession. Whenever the response code is 200, the run schedules
 * itself again five seconds later, so polling stops at the first other code or on cancellation.
 */
package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class HandleJobResultManager extends Job
{
	private static final String HANDLE_JOB_RESULT_LABEL = "Job ausführen..."; //$NON-NLS-1$
	/**
	 * Delay in milliseconds passed to schedule, both for the first run and for every repeat.
	 */
	private static final long SLEEP_TIME = 5000;
	
	private final int m_iJobID;

	public HandleJobResultManager(int iJobID)
	{
		super(HANDLE_JOB_RESULT_LABEL);
		
		m_iJobID = iJobID;
	}
	

	public void start()
	{
		// Standardintervall 5 Sekunden
		this.schedule(SLEEP_TIME);
	}


	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		if (monitor.isCanceled())
		{
			return Status.CANCEL_STATUS;
		}
		
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

		GetJobProductRequest request = new GetJobProductRequest(sessionInfo, m_iJobID);
		EdpsRequester<GetJobProductRequest> requester = new EdpsRequester<GetJobProductRequest>();
		
		requester.syncSendRequest(request);
		
		// bei Erfolg erneut abfragen
		if (request.getResponseCode() == 200)
		{
			this.schedule(SLEEP_TIME);
		}
		

		// OK is returned whether or not the request succeeded; the only other result is the cancel
		// status above.
		return Status.OK_STATUS;
	}

}
