package com.prironix.edp.desktop.jm.services;

/**
 * Interface for factories that support the Job Management <br>
 * in order to provide an handler for job results.
 * <br>
 */
public interface IJobResponseHandlerFactory {

	/**
	 * Handles the result of a job.
	 * @param iResult The result.
	 */
	void handleJobResult(int iResult);

}
