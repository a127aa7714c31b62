package com.prironix.edp.clientsession.requests.implementations.login;

/**
 * Outcome of a login attempt, stored in LoginResult.
 */
public enum ResultCode {

	/**
	 * Return this for logins without any problems.
	 */
	EDP_RESULT_OK,
	/**
	 * Return this, if the login failed (unknown username or password wrong).
	 */
	EDP_RESULT_LOGIN_FAILED,
	/**
	 * Return this, if a system error prevented the login.
	 */
	EDP_RESULT_LOGIN_SYSTEM_ERROR,
	/**
	 * Return this, if the access version was too low
	 */
	EDP_RESULT_LOGIN_VERSION_LOW,
	/**
	 * Return this, if the access version was too high (client asks for higher
	 * version than the server supports)
	 */
	EDP_RESULT_LOGIN_VERSION_HIGH;

	/**
	 * returns the default result code
	 * 
	 * @return default result code - EDP_RESULT_LOGIN_FAILED
	 */
	public static ResultCode getDefault() {
		// A failure, so that a LoginResult whose code is never set does not count as a successful
		// login.
		return EDP_RESULT_LOGIN_FAILED;
	}

}
