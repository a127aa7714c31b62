/*
 * Event that hands listeners a full picture of the search state: the history, the current query
 * elements, the sort option, the search time and the total hits, all fixed by the constructor. The
 * lists are stored as passed, so the event shares them with whoever built it.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.search.QueryElement;

import java.time.Instant;
import java.util.List;

public class SearchChangedEvent extends ModelChangeEvent {

	private final List<QueryInfoSnapshot> m_History;
	private final List<QueryElement> m_QueryElements;
	private final SortOption m_SortOption;
	private final Instant m_searchTime;
	/**
	 * The initializer 0 is always overwritten by the constructor argument, and no setter exists.
	 */
	private int m_iTotalHits = 0;

	public SearchChangedEvent(List<QueryInfoSnapshot> history, List<QueryElement> queryElements, SortOption sortOption,
			Instant searchTime, int iTotalHits) {
		m_History = history;
		m_QueryElements = queryElements;
		m_SortOption = sortOption;
		m_searchTime = searchTime;
		m_iTotalHits = iTotalHits;
	}

	public SortOption getSortOption() {
		return m_SortOption;
	}

	public List<QueryInfoSnapshot> getHistory() {
		return m_History;
	}

	public List<QueryElement> getQueryElements() {
		return m_QueryElements;
	}

	public Instant getSearchTime() {
		return m_searchTime;
	}

	public int getTotalHits() {
		return m_iTotalHits;
	}

}
