/*
 * Declares one callback, modelChanged, through which implementers receive a ModelChangeEvent.
 */
package com.prironix.edp.commons.edd.common;

public interface IModelChangedListener {
	
	public void modelChanged(ModelChangeEvent modelChangeEvent);
}
