/*
 * Event with no state, so its delivery alone signals a change.
 */
package com.prironix.edp.commons.common;

public class ModelChangeEvent
{

	public ModelChangeEvent()
	{
		
	}

}
