package com.prironix.edp.desktop.searchresults.model;

import com.prironix.edp.commons.common.ModelChangeEvent;

/**
 * Model change event to indicate that an operation was performed on the query results
 * which changed them.
 *
 */
public class ResultsChangedEvent extends ModelChangeEvent {

	/**
	 * The first index in the result set list which was changed
	 */
	private int m_iStartIndex = 0;

	/**
	 * @param iStartIndex The first index in the result set list which was changed.
	 */
	public ResultsChangedEvent(int iStartIndex) {
		super();
		// The index whose lookup missed. The listener requests a page around it.
		m_iStartIndex = iStartIndex;
	}

	/**
	 * Gets the first index in the result set list which was changed.
	 * @return The firstIndex which was changed.
	 */
	public int getStartIndex() {
		return m_iStartIndex;
	}

}
