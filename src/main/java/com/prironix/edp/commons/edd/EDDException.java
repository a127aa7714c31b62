package com.prironix.edp.commons.edd;

import com.prironix.edp.commons.errorhandling.EDPException;

/**
 * This is the checked exception class of the edd component.
 */
public class EDDException extends EDPException {
	
	/**
	 * Kept fixed so that instances serialized by one build can still be read by another. Change it
	 * only when the serialized form of the class changes incompatibly.
	 */
	private static final long serialVersionUID = -7626651598737344163L;

	/**
	 * Creates a <code>EDDException</code> and sets the given message.
	 * 
	 * @param strMessage the message of the exception
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages
	 */
	public EDDException(String strMessage) {
		super(strMessage);
	}
	
	/**
	 * Creates a <code>EDDException</code> and sets the given message and root error.
	 * 
	 * @param strMessage the message of the exception
	 * @param cause the root error of this exception
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages
	 */
	public EDDException(String strMessage, Throwable cause) {
		super(strMessage, cause);
	}
	
	/**
	 * Creates a <code>EDDException</code> and sets the given root error.
	 * 
	 * @param cause the root error of this exception
	 */
	public EDDException(Throwable cause) {
		super(cause);
	}
	
}
