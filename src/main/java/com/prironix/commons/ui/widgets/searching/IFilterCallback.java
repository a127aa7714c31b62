package com.prironix.commons.ui.widgets.searching;

/**
 * Callback that is called after the filtering process of an {@link ISearchHandler} has finished.
 */
public interface IFilterCallback {

	/**
	 * Method that is called after the filtering process has finished.
	 *
	 * @param causingHandler the handler that filtered
	 */
	public void filterModified(ISearchHandler causingHandler);
}
