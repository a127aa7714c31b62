package com.prironix.commons.ui.widgets.searching;

import com.prironix.commons.sys.search.SearchConfiguration;

/**
 * A part that the {@link SearchDialog} can search in: find the next match, count the matches and
 * filter its content to the matches.
 */
public interface ISearchHandler {

	/**
	 * Finds and selects the next match.
	 *
	 * @return true if a match was found
	 */
	public boolean find(SearchConfiguration config);

	/**
	 * @return the number of matches
	 */
	public int count(SearchConfiguration config);

	/**
	 * @return true while the content is filtered
	 */
	public boolean isFiltered();

	/**
	 * Filters the content to the matches; the callback is told when the filtering has finished.
	 */
	public void filter(SearchConfiguration config, IFilterCallback callback);

	/**
	 * Removes the filter.
	 */
	public void cancelFiltering();
}
