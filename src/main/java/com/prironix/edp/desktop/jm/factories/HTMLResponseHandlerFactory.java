package com.prironix.edp.desktop.jm.factories;

import com.prironix.edp.desktop.jm.requests.HandleJobResultManager;
import com.prironix.edp.desktop.jm.services.IJobResponseHandlerFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Default implementation handling job responses.
 */
public class HTMLResponseHandlerFactory implements IJobResponseHandlerFactory {

	/** The ID of this response handler factory */
	public static final String ID = "com.prironix.edp.desktop.jm.html"; //$NON-NLS-1$

	/**
	 * starts a result manager for the job and fetches its result
	 * {@inheritDoc}
	 */
	@Override
	public void handleJobResult(final int iJobID) {
		final HandleJobResultManager resultHandler = new HandleJobResultManager(iJobID);
		// The manager must be started before getResult is called, and this method returns only
		// after getResult returns.
		resultHandler.start();
		resultHandler.getResult();
		final IStatus status = Status.OK_STATUS;
	}
}
