/*
 * Checked exception for business-level failures. It carries either a message and cause or a login
 * ResultCode, and getResultCode returns null unless the ResultCode constructor was used.
 */
package com.prironix.edp.desktop.exception;

import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;

public class BusinessException extends Exception {
	private ResultCode m_ResultCode;

	private static final long serialVersionUID = 1409848690773837015L;

	public BusinessException() {
	}

	public BusinessException(String strMessage) {
		super(strMessage);
	}

	public BusinessException(String strMessage, Throwable cause) {
		super(strMessage, cause);
	}

	public BusinessException(Throwable cause) { 
		super(cause); 
	}

	/**
	 * Sets neither message nor cause, so the result code is the only detail recorded.
	 */
	public BusinessException(ResultCode resultCode) {
		m_ResultCode = resultCode;
	}

	public ResultCode getResultCode() {
		return m_ResultCode;
	}

}
