/*
 * Callback that is handed a ModelChangeEvent through its one method.
 */
package com.prironix.edp.commons.common;

public interface IModelChangedListener
{

	public void modelChanged( ModelChangeEvent   changeEvent );
	
	
}
