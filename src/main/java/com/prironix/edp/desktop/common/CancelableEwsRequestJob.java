/*
 * Runs an asynchronous request inside an Eclipse job and waits for it by polling, so the user can
 * cancel it through the job's progress monitor. run starts the request with an inner handler whose
 * callbacks set a shared volatile flag. It then sleeps in one-second steps until that flag is set,
 * the monitor is canceled, or the try limit passes. Cancellation is passed on to the request's
 * progress handler.
 */
package com.prironix.edp.desktop.common;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.IEwsRequestHandler;
import com.prironix.edp.clientsession.requests.IRequestProgressHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class CancelableEwsRequestJob extends Job {

  private final AbstractEwsRequest m_request;

  /**
   * Volatile because the handler callbacks write it and the polling loop reads it, and these may
   * run on different threads.
   */
  private volatile boolean m_bIsRequestFinished;
  
  private final static int CANCEL_CHECK_INTERVAL = 1000; // ms
  /**
   * The loop runs while iTries <= 1440, so it makes up to 1441 sleeps of 1000 ms, roughly 24
   * minutes.
   */
  private final static int CANCEL_CHECK_MAX_TRIES = 1440; // * CANCEL_CHECK_INTERVAL

  // ---------------------------------------------------------------------------
  //                                                         CancelableEwsRequestJob
  // ---------------------------------------------------------------------------
  /**
   * Constructor
   * @param  strJobName  name of the job.
   * @param  request     the EW request to handle
   */
  public CancelableEwsRequestJob(final String strJobName, final AbstractEwsRequest request) {

    super(strJobName);
    m_request = request;
    // set the job priority to "long"
    setPriority(Job.LONG);
  }

  // ---------------------------------------------------------------------------
  //                                                                 run
  // ---------------------------------------------------------------------------
  /* (non-Javadoc)
   * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
   */
  @Override
  protected IStatus run(final IProgressMonitor monitor) {

    IStatus state = null;
    
    monitor.beginTask(this.getName(), IProgressMonitor.UNKNOWN);

    final IRequestProgressHandler progressHandler = m_request.runAsync(new UploadResultHandler());
    
    int iTries = 0;
    while (!m_bIsRequestFinished && !monitor.isCanceled() && iTries <= CANCEL_CHECK_MAX_TRIES) {
      
      iTries ++;
      // An interrupt only cuts the current sleep short; polling continues.
      try{ Thread.sleep(CANCEL_CHECK_INTERVAL); } catch (InterruptedException ignored){}
    }
    // Only monitor cancellation yields CANCEL_STATUS; a finished request, a failed one or an
    // exhausted try limit all return OK_STATUS.
    if (monitor.isCanceled()) {
      
      progressHandler.cancel();
      state = Status.CANCEL_STATUS;
    }
    else {

      state = Status.OK_STATUS;
    }
    
    monitor.done();
    return state;
  }
  
  private final class UploadResultHandler implements IEwsRequestHandler{

    @Override
    public void onDone(AbstractEwsRequest request) {

      m_bIsRequestFinished = true;
    }

    @Override
    public void onException(AbstractEwsRequest request, Exception exception) {

      m_bIsRequestFinished = true;
    }
  }
}
