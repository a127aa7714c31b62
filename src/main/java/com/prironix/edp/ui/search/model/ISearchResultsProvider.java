/*
 * Gives access to search results by row, to their total hit count and to the results currently
 * selected.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;

import java.util.List;

public interface ISearchResultsProvider {
	
	int getTotalHits();
	
	QueryResult getResult(int row);
	
	List<QueryResult> getSelectedResults();

}
