/*
 * Declares callbacks for a session that times out or loses its connection.
 */
package com.prironix.edp.commons.edd.session;

public interface ISessionProblemHandler 
{
	public void sessionTimedOut();
	public void connectionProblemOccured();
}
