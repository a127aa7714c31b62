/*
 * Empty ModelChangeEvent subclass; it adds no fields or behavior.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.commons.common.ModelChangeEvent;

public class SearchTreeChangeEvent extends ModelChangeEvent
{

	public SearchTreeChangeEvent()
	{
	}

}
