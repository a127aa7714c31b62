/*
 * Business layer over a query list DAO that keeps loaded lists in a map keyed by list id and
 * enforces each list's strategy. Lookups by id or name try the map before the DAO, while
 * inserting, replacing, renaming and deleting go to the DAO and update the map. After definitions
 * are added, handleQueryDefAdded recounts them, trims the history list to the configured maximum
 * and fires a children change. Construction ensures the favorites and history lists exist.
 */
package com.prironix.edp.privatestore.querylist.model;

import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.privatestore.Activator;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.IQueryListDao;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryList;
import com.prironix.edp.privatestore.querylist.QueryListSortKey;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BOQueryList extends AbstractNotifyingModel implements IBOQueryList {
	private static final String LISTENER_TYPE_LISTCHANGE = "querylists.events.change";


	private final IQueryListDao m_QueryListDao;
	private final Map<Long, QueryList> m_ListsCache;

	private IEDPPreferenceStore m_preferences = null;

	public BOQueryList(IQueryListDao queryListDao) {
		m_QueryListDao = queryListDao;
		m_ListsCache = new HashMap<Long, QueryList>();
		// Runs after the cache map is created, because initSystemLists looks lists up and inserts
		// them through it.
		initSystemLists();
	}

	public List<String> getQueryListIDs() {
		return m_QueryListDao.getQueryListIDs();
	}

	@Override
	public QueryList getQueryList(long lQLID) {
		// Lists are cached under their own QLID, so a list the DAO returns here is found in the
		// map on later calls.
		QueryList result = m_ListsCache.get(lQLID);
		if (result == null) {
			result = m_QueryListDao.getQueryList(lQLID);
			if (result != null) {
				m_ListsCache.put(result.getQLID(), result);
			}
		}
		return result;
	}

	@Override
	public QueryList getQueryList(String strListName) {
		QueryList result = getCachedListByName(strListName);
		if (result == null) {
			result = m_QueryListDao.getQueryList(strListName);
			if (result != null) {
				m_ListsCache.put(result.getQLID(), result);
			}
		}
		return result;
	}

	/**
	 * returns the list with the given name from the cache
	 */
	private QueryList getCachedListByName(String strListName) {
		QueryList result = null;

		// Linear scan; the first cached list whose name matches is returned.
		for (QueryList list : m_ListsCache.values()) {
			if (list.getName().equals(strListName)) {
				result = list;
				break;
			}
		}

		return result;
	}

	@Override
	public boolean insertQueryList(QueryList list, boolean bReplace) {
		boolean result = false;

		// Looks the name up in the cache and then the DAO. A name in use returns false unless
		// bReplace is set. Replacing deletes the old list first, which throws
		// IllegalArgumentException when its strategy forbids deletion. The new list is cached
		// under the id it holds after the DAO insert.
		QueryList existingList = getQueryList(list.getName());
		if (existingList == null) {
			m_QueryListDao.insertQueryList(list);
			m_ListsCache.put(list.getQLID(), list);
			result = true;
		} else {
			if (bReplace) {
				this.deleteQueryList(existingList);
				m_QueryListDao.insertQueryList(list);
				m_ListsCache.put(list.getQLID(), list);
				result = true;
			}
		}

		return result;
	}

	@Override
	public void deleteQueryList(QueryList list) {
		// Strategies such as the favorites one refuse deletion, and this throws before the DAO or
		// the cache is touched.
		if (!list.canBeDeleted()) {
			throw new IllegalArgumentException("List must not be deleted!");
		}

		m_QueryListDao.deleteQueryList(list);
		m_ListsCache.remove(list.getQLID());
	}

	@Override
	public boolean isValidNameForQueryList(String strProposedName) {
		// A name is acceptable when it is unused, or when its current owner could be deleted and
		// so replaced by insertQueryList or renameQueryList with bReplace.
		boolean result = true;

		final QueryList existingList = getQueryList(strProposedName);
		if (existingList != null) {
			result = existingList.canBeDeleted();
		}

		return result;
	}

	@Override
	public boolean renameQueryList(QueryList list, String strNewListName, boolean bReplace) {
		boolean result = false;

		if (!list.canBeRenamed()) {
			throw new IllegalArgumentException("List must not be renamed!");
		}
		
		QueryList existingList = getQueryList(strNewListName);
		// Renaming a list to a name it already holds counts as free, so the list does not delete
		// itself.
		if (existingList == null || existingList == list) {
			renameQueryListCore(list, strNewListName);
			result = true;
		} else {
			if (bReplace) {
				this.deleteQueryList(existingList);
				renameQueryListCore(list, strNewListName);
				result = true;
			}
		}

		return result;
	}

	/**
	 * The cache stays valid because it is keyed by id, and name lookups scan the current names.
	 */
	private void renameQueryListCore(QueryList list, String strNewName) {
		list.setName(strNewName);
		m_QueryListDao.updateQueryList(list);
		list.fireListInfoChangeEvent();
	}

	@Override
	public void changeSorting(QueryList list, QueryListSortKey sorting) {
		// Nothing is persisted or fired when the sort order is unchanged. A change fires a
		// children change, which also empties the list's row cache.
		if (sorting != list.getCurrentSorting()) {
			list.setCurrentSorting(sorting);
			m_QueryListDao.updateQueryList(list);
			list.fireChildrenChangeEvent();
		}
	}

	@Override
	public int getQueryDefinitionsCounted(QueryList list, ListGroupCriterion grouping) {
		return (int)m_QueryListDao.getQueryDefinitionsCounted(list, grouping);
	}

	@Override
	public QueryDefinition getQueryDefinition(QueryList list, int iIndex, ListGroupCriterion grouping) {
		return m_QueryListDao.getQueryDefinition(list, iIndex, grouping);
	}

	@Override
	public List<QueryDefinition> getQueryDefinitions(QueryList list, String strQueryDefKey) {
		return m_QueryListDao.getQueryDefinitions(list, strQueryDefKey);
	}

	@Override
	public void addQueryDefinitionToQueryList(QueryDefinition qdItem, QueryList listTarget) {
		// Throws only when the list forbids repeated keys and the key is already present. Lists
		// that allow multiples skip the DAO check because of short-circuit evaluation.
		if (!(listTarget.allowsMultiple()
				|| !hasQueryDef(listTarget, qdItem.getQueryDefKey()))) {
			throw new IllegalArgumentException("List does not allow multiple QueryDefinitions that are equal");
		}

		qdItem.setParentList(listTarget);

		m_QueryListDao.insertQueryDefinition(qdItem);

		handleQueryDefAdded(listTarget);
	}

	@Override
	public void addQueryDefinitionsToQueryList(Collection<QueryDefinition> qdItems, QueryList listTarget, boolean bPerformance) {
		// The batched path inserts everything at once and, for lists that forbid repeats, removes
		// duplicates afterwards. The one-by-one path is used only when multiples are forbidden and
		// bPerformance is false.
		if(listTarget.allowsMultiple() || bPerformance) {
			addQueryDefinitionsBatched(qdItems, listTarget);
		} else {
			addQueryDefinitionsCore(qdItems, listTarget);
		}

		handleQueryDefAdded(listTarget);
	}

	private void addQueryDefinitionsBatched(Collection<QueryDefinition> qdItems, QueryList listTarget) {
		for (QueryDefinition qdItem : qdItems) {
			qdItem.setParentList(listTarget);
		}

		m_QueryListDao.insertQueryDefinitions(qdItems);

		if (!listTarget.allowsMultiple()) {
			m_QueryListDao.removeDuplicates(listTarget);
		}
	}

	/**
	 * Inserts the definitions one by one and rejects any definition already contained in the list.
	 */
	private void addQueryDefinitionsCore(Collection<QueryDefinition> qdItems, QueryList listTarget) {
		for (QueryDefinition qdItem : qdItems) {
			// Definitions before the first duplicate stay inserted when this throws, and the
			// caller then skips the recount and the event.
			if (hasQueryDef(listTarget, qdItem.getQueryDefKey())) {
				throw new IllegalArgumentException("List does not allow multiple QueryDefinitions with same DTDN");
			} else {
				qdItem.setParentList(listTarget);
				m_QueryListDao.insertQueryDefinition(qdItem);
			}
		}
	}

	@Override
	public void removeQueryDefinitionFromQueryList(QueryDefinition qdItem, QueryList listSource) {
		m_QueryListDao.removeQueryDefinition(qdItem);

		// update query def counter
		listSource.setNumQueryDefs((int)m_QueryListDao.getQueryDefinitionsCounted(listSource, null));

		listSource.fireChildrenChangeEvent();
	}

	@Override
	public void removeQueryDefinitionsFromQueryList(Collection<QueryDefinition> qdItems, QueryList listSource) {
		m_QueryListDao.removeQueryDefinitions(qdItems);

		// update query def counter
		listSource.setNumQueryDefs((int)m_QueryListDao.getQueryDefinitionsCounted(listSource, null));

		listSource.fireChildrenChangeEvent();
	}

	@Override
	public void removeAllQueryDefinitionsFromQueryList(QueryList listSource) {
		m_QueryListDao.clearQueryList(listSource);

		// update query def counter
		listSource.setNumQueryDefs((int)m_QueryListDao.getQueryDefinitionsCounted(listSource, null));

		listSource.fireChildrenChangeEvent();
	}

	@Override
	public void renameQueryDefinitionFromQueryList(QueryList list, QueryDefinition qd, String strNewName) {
		qd.setName(strNewName);
		m_QueryListDao.updateQueryDefinition(qd);
		list.fireChildrenChangeEvent();
	}

	@Override
	public boolean hasQueryDef(QueryList list, String strDTDN) {
		return !getQueryDefinitions(list, strDTDN).isEmpty();
	}

	@Override
	public void updateQueryDefinitionStates(List<WorkflowStateChange> stateChanges, QueryDefinition qdItem) {
		final Map<String, List<Long>> workflowItems = new HashMap<String, List<Long>>();
		final Set<Long> updatedListIds = new HashSet<Long>();

		for (WorkflowStateChange change : stateChanges) {
			// A change out of the system new state adds the definition, in the change's next
			// state, to each list of that workflow that lacks its key. Any other change lets the
			// DAO update the stored states in those lists.
			if (change.getCurrentStateId().equals("edp.drl.state.system.new")) {
				// workflowItems memoizes the DAO lookup per workflow id for this call only.
				final List<Long> listIds = getListByWorkflowID(change.getWorkflowId(), workflowItems);
				for (Long lListID : listIds) {
					QueryList list = getQueryList(lListID);
					if (!hasQueryDef(list, qdItem.getQueryDefKey())) {
						QueryDefinition childDef = new QueryDefinition();
						childDef.setFullQueryDefKey(qdItem.getFullQueryDefKey());
						childDef.setParentList(list);
						childDef.setStateID(change.getNextStateId());

						m_QueryListDao.insertQueryDefinition(childDef);
						updatedListIds.add(list.getQLID());
					}
				}
			} else {
				final List<Long> listIds = getListByWorkflowID(change.getWorkflowId(), workflowItems);
				m_QueryListDao.updateQueryDefinitionStates(listIds, change, qdItem.getQueryDefKey());
				updatedListIds.addAll(listIds);
			}
		}

		// The definitions of the key take the hit counts of the search that ran.
		for (Long lListId : updatedListIds) {
			// Touched lists are those that got a new definition or belong to a workflow whose
			// states the DAO updated.
			for (QueryDefinition qd : getQueryDefinitions(getQueryList(lListId), qdItem.getQueryDefKey())) {
				qd.setFullQueryDefKey(qdItem.getFullQueryDefKey());
				m_QueryListDao.updateQueryDefinition(qd);
			}
		}

		for (Long lListId : updatedListIds) {
			// Only lists already in the cache are recounted and notified; lists never loaded here
			// are skipped.
			QueryList updatedList = m_ListsCache.get(lListId);
			if (updatedList != null) {
				handleQueryDefAdded(updatedList);
			}
		}
	}

	/**
	 * Returns the list ids for the given workflow from the map if already present, otherwise
	 * loads them from the DAO and stores them in the map.
	 */
	private List<Long> getListByWorkflowID(String strWorkflowId, final Map<String, List<Long>> workflowItems) {
		List<Long> result = workflowItems.get(strWorkflowId);
		if (result == null) {
			result = m_QueryListDao.getListIdByWorkflow(strWorkflowId);
			workflowItems.put(strWorkflowId, result);
		}
		return result;
	}

	/**
	 * Updates the counter, trims the history list to its maximum size and notifies listeners.
	 */
	private void handleQueryDefAdded(QueryList listTarget) {
		// update query def counter
		listTarget.setNumQueryDefs((int)m_QueryListDao.getQueryDefinitionsCounted(listTarget, null));

		// Trimming applies to the history list only. Example: with a maximum of 200 and 203
		// definitions, the DAO removes old definitions and the count drops by the number it
		// reports, which is 3 if it removes exactly the excess.
		int iMaxCount = getSearchHistoryMaxCount();
		if (listTarget.getName().equals("com.prironix.edp.privatestore.queryHistory") && (listTarget.getNumQueryDefs() > iMaxCount)) {
			int iRemoved = m_QueryListDao.removeOldQueryDefinitions(listTarget, iMaxCount);
			listTarget.setNumQueryDefs( listTarget.getNumQueryDefs() - iRemoved);
		}

		listTarget.fireChildrenChangeEvent();
	}

	/**
	 * 	retrieve the maximum history size from the preference store of the desktop bundle's context
	 */
	private int getSearchHistoryMaxCount() {
		// The preference service is looked up lazily and kept once found; while it is absent, the
		// lookup is retried on each call.
		if (m_preferences == null) {
			BundleContext context = Activator.getContext();
			ServiceReference ref = context.getServiceReference(IEDPPreferenceStore.class);
			if (ref != null) {
				m_preferences = (IEDPPreferenceStore) context.getService(ref);
			}
		}
		if (m_preferences != null) {
			return m_preferences.getSearchHistoryMaxCount();
		} else {
			return 200; // fallback when no preference store is available
		}
	}
	
	@Override
	public void addListsChangedListener(IModelChangedListener listener) {
		addModelChangedListener(LISTENER_TYPE_LISTCHANGE, listener);
	}

	@Override
	public void removeListsChangedListener(IModelChangedListener listener) {
		removeModelChangedListener(LISTENER_TYPE_LISTCHANGE, listener);
	}

	/**
	 * add the two core lists
	 */
	private void initSystemLists() {
		// Both lookups run before any insert. A missing list is created with its system strategy
		// and workflow and inserted without replace, since its name was just found free.
		QueryList favorites = getQueryList("com.prironix.edp.privatestore.queryFavorites");
		QueryList history = getQueryList("com.prironix.edp.privatestore.queryHistory");

		if (favorites == null) {
			QueryList list = new QueryList("com.prironix.edp.privatestore.queryFavorites");
			// The favorites strategy makes this list undeletable, unrenamable and free of repeated
			// keys.
			list.setStrategyID(FavoriteQueryListStrategy.STRATEGY_ID);
			list.setWorkflowID("edp.ql.workflow.system.favorites");
			insertQueryList(list, false);
		}

		if (history == null) {
			QueryList list = new QueryList("com.prironix.edp.privatestore.queryHistory");
			list.setStrategyID("edp.ql.strategy.system.history");
			list.setWorkflowID("edp.ql.workflow.system.history");
			insertQueryList(list, false);
		}
	}
}
