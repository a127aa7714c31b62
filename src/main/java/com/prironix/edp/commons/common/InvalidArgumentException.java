/*
 * Checked exception that carries only a message about an invalid argument.
 */
package com.prironix.edp.commons.common;

public class InvalidArgumentException extends Exception
{
	private static final long serialVersionUID = 2643040573473787831L;

	public InvalidArgumentException( String   strMsg )
	{
		super( strMsg );
	}
	
	
}
