/*
 * String keys for each Job field (ID, name, command, state, command state, progress, start, stop,
 * submission, submitter, title, info), plus a default time zone name.
 */
package com.prironix.edp.desktop.jm.model;

public interface IJob {

	/**
	 * Interface fields are implicitly public, static and final.
	 */
	static final String DEFULT_TIME_ZONE = "GMT"; //$NON-NLS-1$

	static final String NODE_JOB_ID = "jobID"; //$NON-NLS-1$
	static final String NODE_NAME = "name"; //$NON-NLS-1$
	static final String NODE_COMMAND = "command"; //$NON-NLS-1$
	static final String NODE_STATE = "state"; //$NON-NLS-1$
	static final String NODE_COMMAND_STATE = "commandState"; //$NON-NLS-1$
	static final String NODE_PROGESS = "progress"; //$NON-NLS-1$
	static final String NODE_STARTED = "started"; //$NON-NLS-1$
	static final String NODE_STOPPED = "stopped"; //$NON-NLS-1$
	static final String NODE_SUBMITTED = "submitted"; //$NON-NLS-1$
	static final String NODE_SUBMITTED_BY = "submittedBy"; //$NON-NLS-1$
	static final String NODE_TITLE = "title"; //$NON-NLS-1$
	static final String NODE_INFO = "info"; //$NON-NLS-1$

}
