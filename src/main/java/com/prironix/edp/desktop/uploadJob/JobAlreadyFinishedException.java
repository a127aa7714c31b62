package com.prironix.edp.desktop.uploadJob;

/**
 * Thrown if {@link JobDescriptor#finish()} was already called on a job-descriptor
 */
public class JobAlreadyFinishedException extends Exception {

	private static final long serialVersionUID = 681979247783375098L;

	/**
	 * Thrown by every add method, and by a second call to finish(), once the descriptor is closed.
	 */
	public JobAlreadyFinishedException() {
		super("Internal error: Jobdescriptor already closed");
	}
}
