package com.prironix.edp.desktop.common;

import com.prironix.edp.clientsession.requests.AbstractEDPRequest;
import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.requests.IRequestProgressHandler;
import com.prironix.edp.clientsession.requests.IRequestResultHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job for sending a request to the EDP-server that can be canceled.
 * The method run() waits a limited number of seconds for the finishing of the request,
 * which is handled asynchronously in every case. If the job is canceled, and the request
 * is processed in a time, an abort operation is executed on the request.
 *
 * @param <E> Class of the request to send ( {@link AbstractEDPRequest} )
 */
public class CancelableRequestJob<E extends AbstractEDPRequest> extends Job {
		
	/**
	 * The request to send.
	 */
	private final E m_request;
	
	/**
	 * TRUE as soon as the onSuccess() or onError()-method of the {@link UploadResultHandler} is called.
	 */
	private volatile boolean m_bIsRequestFinished;

	/**
	 * Constructor.
	 *
	 * @param name Display name of the job.
	 * @param request The request to send.
	 */
	public CancelableRequestJob(
			String name,
			E request) {
		super(name);
			
		m_request = request;
		setPriority(Job.LONG);
	}

	/**
	 * Waits the defined number of seconds for a finish of the request. If the job is canceled before
	 * the request is finished an abortion of the request is executed.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus status = null;

		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
        
		IRequestProgressHandler progressHandler = new EDPRequester().asyncSendRequest(m_request,new UploadResultHandler());

        // The loop runs while attemps is 0 to 1440, which is up to 1441 sleeps of 1000 ms, or
        // about 24 minutes.
        int attemps = 0;
		while (!m_bIsRequestFinished && !monitor.isCanceled()
		    && attemps <= CANCEL_CHECK_MAX_TRIES) 
		{
		    attemps++;
		    try 
		    {
		        Thread.sleep(CANCEL_CHECK_INTERVAL);
		    }
		    catch (InterruptedException ie) {}
		}
		
		// Only a cancel by the monitor aborts the request. After the timeout, or once the request
		// finishes, the job reports OK even if the request is still pending.
		if (monitor.isCanceled()) 
		{
		    progressHandler.cancel();
		    status = Status.CANCEL_STATUS;
		} 
		else 
		{
			status = Status.OK_STATUS;
		}

		monitor.done();
		return status;
	}
	
	/** The interval of checking if the job is finished */
	private static final int CANCEL_CHECK_INTERVAL = 1000;
	/** The maximum numbers the job is waiting for finishing the request */
    private static final int CANCEL_CHECK_MAX_TRIES = 1440;
    
	/**
	 * The ResultHandler is notified if the request is finished, they don't affect the returned status
	 * of the job itself.
	 */
	private class UploadResultHandler implements IRequestResultHandler<E> {

        public void onSuccess(E request) {
            m_bIsRequestFinished = true;
        }

        public void onError(E request) {
            m_bIsRequestFinished = true;
        }
	}
}
