package com.prironix.edp.commons.edd;

import com.prironix.edp.commons.errorhandling.EDPRuntimeException;

/**
 * This is the runtime exception class of the edd component.
 */
public class EDDRuntimeException extends EDPRuntimeException {
	
	/**
	 * Kept fixed so that serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 7923482161383841755L;

	/**
	 * Creates a <code>EDDRuntimeException</code> and sets the given message.
	 * 
	 * @param strMessage the message of the exception
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages
	 */
	public EDDRuntimeException(String strMessage) {
		// This is the unchecked counterpart of EDDException, so callers need not catch or declare
		// it.
		super(strMessage);
	}
	
	/**
	 * Creates a <code>EDDRuntimeException</code> and sets the given message and root error.
	 * 
	 * @param strMessage the message of the exception
	 * @param cause the root error of this exception
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages
	 */
	public EDDRuntimeException(String strMessage, Throwable cause) {
		super(strMessage, cause);
	}
	
	/**
	 * Creates a <code>EDDRuntimeException</code> and sets the given root error.
	 * 
	 * @param cause the root error of this exception
	 */
	public EDDRuntimeException(Throwable cause) {
		super(cause);
	}
	
}
