/*
 * Models one named query list: its id, a strategy that decides whether it may be deleted, renamed
 * or hold repeated definitions, a workflow, a definition count and the current sort order. Loaded
 * definitions are cached per grouping and row index. Firing a children change empties that cache
 * before notifying listeners. Between startMassOperation and endMassOperation both change events
 * are suppressed, and ending fires each of them once.
 */
package com.prironix.edp.privatestore.querylist;

import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.querylist.model.DefaultQueryListStrategy;
import com.prironix.edp.privatestore.querylist.model.IQueryListStrategy;
import com.prironix.edp.privatestore.querylist.model.QueryListStrategyFactory;
import com.prironix.edp.privatestore.querylist.workflow.QueryWorkflowManager;
import com.prironix.edp.privatestore.workflow.IListWorkflow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryList extends AbstractNotifyingModel {
	public static final String LISTENER_TYPE_LISTINFOCHANGE = "querylist.events.listinfochange";
	public static final String LISTENER_TYPE_CHILDRENCHANGE = "querylist.events.childrenchange";

	public static final int NUM_UNKNOWN = 0;
	public static final long ID_UNKNOWN = -1;
	private static final String NAME_UNKNOWN = "default";

	private long m_lQLID;
	private String m_strName;
	private IQueryListStrategy m_Strategy;
	private IListWorkflow m_Workflow;
	private int m_iNumQueryDefs;
	/**
	 * Row cache: the outer key is the grouping id, or null when there is no grouping; the inner
	 * key is the row index.
	 */
	private final Map<String, Map<Integer, QueryDefinition>> m_QueryDefsGroupCache;

	private QueryListSortKey m_CurrentSorting;

	private boolean m_bMassOperationRunning = false;

	public QueryList(String strName, String strStrategy, String strWf) {
		m_lQLID = ID_UNKNOWN;
		m_strName = strName;
		m_QueryDefsGroupCache = new HashMap<String, Map<Integer, QueryDefinition>>();
		m_iNumQueryDefs = NUM_UNKNOWN;
		// Ids that the factory or manager cannot resolve fall back to defaults inside the setters.
		setStrategyID(strStrategy);
		setWorkflowID(strWf);
		m_CurrentSorting = QueryListSortKey.getDefault();
	}

	public QueryList(String strName) {
		this(strName, "", "");
	}

	public QueryList() {
		this(NAME_UNKNOWN);
	}

	/**
	 * Returns the map for the grouping, creating and registering an empty one on first use. A null
	 * grouping uses the map stored under the null key, which HashMap permits.
	 */
	private Map<Integer, QueryDefinition> getCache(ListGroupCriterion grouping) {
		String key = null;
		if (grouping != null) {
			key = grouping.getID();
		}

		Map<Integer, QueryDefinition> result = m_QueryDefsGroupCache.get(key);
		if (result == null) {
			result = new HashMap<Integer, QueryDefinition>();
			m_QueryDefsGroupCache.put(key, result);
		}
		return result;
	}

	public long getQLID() {
		return m_lQLID;
	}

	public void setQLID(long lQLID) {
		m_lQLID = lQLID;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String strName) {
		m_strName = strName;
	}

	public String getStrategyID() {
		return m_Strategy.getID();
	}

	public void setStrategyID(String strId) {
		// Falls back to the default strategy when the factory resolves no strategy for the given
		// id.
		m_Strategy = QueryListStrategyFactory.getInstance().getStrategy(strId);
		if (m_Strategy == null) {
			m_Strategy = QueryListStrategyFactory.getInstance().getStrategy(DefaultQueryListStrategy.STRATEGY_ID);
		}
	}

	public String getWorkflowID() {
		return m_Workflow.getId();
	}

	public IListWorkflow getWorkflow() {
		return m_Workflow;
	}

	public void setWorkflowID(String strId) {
		m_Workflow = QueryWorkflowManager.getInstance().getWorkflow(strId);
		if (m_Workflow == null) {
			// Falls back to the favorites workflow when the manager resolves no workflow for the
			// given id.
			m_Workflow = QueryWorkflowManager.getInstance().getWorkflow("edp.ql.workflow.system.favorites");
		}
	}

	public int getNumQueryDefs() {
		return m_iNumQueryDefs;
	}

	public void setNumQueryDefs(int iNumQueryDefs) {
		m_iNumQueryDefs = iNumQueryDefs;
	}

	public QueryDefinition getQueryDefinition(int iIndex, ListGroupCriterion grouping) {
		return getCache(grouping).get(iIndex);
	}

	public void putQueryDefinition(QueryDefinition qd, int iIndex, ListGroupCriterion grouping) {
		getCache(grouping).put(iIndex, qd);
	}

	/**
	 * Stores the definitions under consecutive indices from iStartIndex; for example start 10 with
	 * three items fills 10, 11 and 12, replacing any entries already there.
	 */
	public void putAll(List<QueryDefinition> qdList, int iStartIndex, ListGroupCriterion grouping) {
		Map<Integer, QueryDefinition> cache = getCache(grouping);

		int iIndex = iStartIndex;
		for (QueryDefinition qd : qdList) {
			cache.put(iIndex, qd);
			iIndex++;
		}
	}

	public void setCurrentSorting(QueryListSortKey sortingKey) {
		m_CurrentSorting = sortingKey;
	}

	public QueryListSortKey getCurrentSorting() {
		return m_CurrentSorting;
	}

	private void clearQueryDefCache() {
		// Empties each inner map before dropping them, so a map obtained earlier through getCache
		// ends up empty as well.
		for (Map<Integer, QueryDefinition> cache : m_QueryDefsGroupCache.values()) {
			cache.clear();
		}

		m_QueryDefsGroupCache.clear();
	}

	public boolean canBeDeleted() {
		return m_Strategy.canBeDeleted();
	}
	
	public boolean canBeRenamed() {
		return m_Strategy.canBeRenamed();
	}
	
	public boolean allowsMultiple() {
		return m_Strategy.allowsMultiple();
	}

	public void startMassOperation() {
		// Until endMassOperation runs, both fire methods do nothing and the row cache is not
		// cleared.
		m_bMassOperationRunning = true;
	}

	public void endMassOperation() {
		// The flag is reset first; otherwise the two fire calls below would still be suppressed.
		m_bMassOperationRunning = false;
		fireListInfoChangeEvent();
		fireChildrenChangeEvent();
	}

	public void fireChildrenChangeEvent() {
		if (!m_bMassOperationRunning) {
			// Cleared before notifying so that listeners reading rows do not get entries cached
			// before the change.
			clearQueryDefCache();
			notifyListeners(LISTENER_TYPE_CHILDRENCHANGE, new ModelChangeEvent());
		}
	}

	public void fireListInfoChangeEvent() {
		if (!m_bMassOperationRunning) {
			notifyListeners(LISTENER_TYPE_LISTINFOCHANGE, new ModelChangeEvent());
		}
	}

	public String toString() {
		// Formats as id, name, count, for example -1, default, 0 for a list built with the
		// no-argument constructor.
		return Long.toString(m_lQLID) + ", " + m_strName + ", " + Integer.toString(m_iNumQueryDefs);
	}
}
