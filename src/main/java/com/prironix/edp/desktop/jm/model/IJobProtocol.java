/*
 * String keys for a protocol entry's logged time, severity and message, plus a default time zone.
 */
package com.prironix.edp.desktop.jm.model;

public interface IJobProtocol {

	static final String DEFULT_TIME_ZONE = "GMT"; //$NON-NLS-1$

	static final String NODE_LOGGED = "logged"; //$NON-NLS-1$
	static final String NODE_SEVERITY = "severity"; //$NON-NLS-1$
	static final String NODE_MESSAGE = "msg"; //$NON-NLS-1$
}
