package com.prironix.edp.ui.descriptorSearch.view.provider;

import com.prironix.edp.commons.edd.common.ModelChangeEvent;

/**
 * The descriptor search has changed.
 */
public class DescriptorSearchChangedEvent extends ModelChangeEvent {

	/**
	 * Creates a new search event.
	 * */
	public DescriptorSearchChangedEvent() {
		// This event adds no fields, so its type alone signals the change.
		super();
	}
}
