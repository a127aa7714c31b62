/*
 * Contract for the search state: the current query elements, a history of QueryInfoSnapshot
 * entries, the active sort option and the last result's search time and total hit count. Callers
 * change the query through clear, add, delete and setQuery, and setSearchDefineResult passes query
 * elements together with a hit count, the same pairing a history snapshot stores. Listeners come
 * in four separate add/remove pairs: search changed, search define completed, search result
 * changed and history changed.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.search.QueryElement;

import java.time.Instant;
import java.util.List;

public interface ISearchModel {

	/**
	 * Negative, so it lies outside the range of any real total hit count.
	 */
	public static final int NEW_SEARCH_HITS = -1;

	public void clearQueryElements(boolean bNotify);

	public void addQueryElements(List<QueryElement> results);

	public void deleteQueryElementAt(int index);

	public void deleteQueryElement(QueryElement qe);

	public List<QueryElement> getQueryElements();

	public void setQuery(List<QueryElement> results);

	public List<QueryInfoSnapshot> getHistory();

	public void clearHistory();

	public void deleteFromHistory(QueryInfoSnapshot historyEntry);

	public void initSortOption();

	public void setSortOption(SortOption sortOption);

	public SortOption getSortOption();

	public void setSearchDefineResult(List<QueryElement> queryElements, int iTotalHits);

	public void addSearchChangedListener(IModelChangedListener listener);

	public void addSearchDefineCompletedListener(IModelChangedListener listener);

	public void addSearchResultChangedListener(IModelChangedListener listener);

	public void removeSearchChangedListener(IModelChangedListener listener);

	public void removeSearchDefineCompletedListener(IModelChangedListener listener);

	public void removeSearchResultChangedListener(IModelChangedListener listener);

	public void addHistoryChangedListener(IModelChangedListener listener);

	public void removeHistoryChangedListener(IModelChangedListener listener);

	public Instant getSearchTime();

	public int getTotalHits();

	/**
	 * Takes a second query element list alongside setQuery, kept apart from the list that
	 * addQueryElements and deleteQueryElementAt work on.
	 */
	public void setTreeQueryElements(List<QueryElement> treeQueryElements);

	public SortOption getSortOptionByUniqueKey(String _strUniqueKey);

	public List<SortOption> getSortOptions();

	public void setDbUrlAndUsername(String _strDbUrl, String _strOracleUsername);
	
	boolean isImprovedSearch();
	
	void setImprovedSearch(boolean bImprovedSearch);
}
