/*
 * A thread that runs one job definition. The constructor loads the job's details through the
 * shared UserJobDefinitionsManager on the caller's thread, so a failure there throws before the
 * thread is started. run executes the job and tells the callback whether it succeeded or failed.
 * After a success, it passes the returned process id to the response handler factory registered
 * under the job's handler id.
 */
package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;
import com.prironix.edp.desktop.jm.services.IJobResponseHandlerFactory;
import com.prironix.edp.desktop.jm.services.JobResponseHandlerFactoryRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExecuteJobThread extends Thread {

    private static final Logger LOGGER = LogManager.getLogger();

    private final JobDefinition m_jobDef;

    private final UserJobDefinitionsManager m_userJobDefManager;

    private final IExecJobCallbackHandler m_CallbackHandler;

    public ExecuteJobThread(JobDefinition jobDef, IExecJobCallbackHandler callbackHandler) throws Exception {
	super();
	m_CallbackHandler = callbackHandler;
	m_jobDef = jobDef;
	m_userJobDefManager = UserJobDefinitionsManager.getInstance();
	m_userJobDefManager.getJobDefinitionDetails(m_jobDef);
    }

    @Override
    public void run() {
	// -1 means that no process id was obtained. If execJobDef itself returns -1, result handling
	// is skipped as well.
	int iProcessID=-1;
	try {
	    iProcessID = m_userJobDefManager.execJobDef(m_jobDef);

	    m_CallbackHandler.jobExecuted(m_jobDef.isJobHandledByServer());

	} catch (Exception e) {
	    m_CallbackHandler.jobExecutionFailed(e);
	    // Returning here means that a failed job never reaches result handling.
	    return;
	}

	String strResponseHandlerID=m_jobDef.getResponseHandlerID();
	// Result handling needs a non-empty handler id and a valid process id. An id with no
	// registered factory is skipped without any error.
	if (strResponseHandlerID!=null && !strResponseHandlerID.isEmpty() && iProcessID!=-1)
	{
	    // Lookup or handler errors are logged here; the callback was already told of success.
	    try
	    {
		IJobResponseHandlerFactory factory=JobResponseHandlerFactoryRegistry.getInstance().getResponseHandlerFactory(strResponseHandlerID);
		if (factory!=null)
		{
		    factory.handleJobResult(iProcessID);
		}
	    }
	    catch (Exception e)
	    {
		LOGGER.error("Failed to handle the result of job " + iProcessID, e); //$NON-NLS-1$
	    }
	}
    }
}
