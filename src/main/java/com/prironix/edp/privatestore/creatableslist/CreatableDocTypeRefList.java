package com.prironix.edp.privatestore.creatableslist;

import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.creatableslist.workflow.CreatableWorkflowManager;
import com.prironix.edp.privatestore.doclist.model.DocRefListStrategyFactory;
import com.prironix.edp.privatestore.doclist.model.IDocRefListStrategy;
import com.prironix.edp.privatestore.workflow.IListWorkflow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List model holding per-group caches of refs by image index; a children-change event discards all
 * cached refs.
 */
public class CreatableDocTypeRefList extends AbstractNotifyingModel {

	public static final String LISTENER_TYPE_LISTINFOCHANGE = "docreflist.events.listinfochange";
	
	public static final String LISTENER_TYPE_CHILDRENCHANGE = "docreflist.events.childrenchange";
	
	public static final int NUM_UNKNOWN = 0;
	
	public static final long ID_UNKNOWN = -1;
	
	private static final String NAME_UNKNOWN = "default";
	
	private long m_lCRLID;
	
	private String m_strName;
	
	private IDocRefListStrategy m_Strategy;
	
	private IListWorkflow m_Workflow;
	
	private int m_iNumCreatableRefs;
	
	/**
	 * Outer key is the group criterion ID, or null for ungrouped; inner key is the image index.
	 */
	private final Map<String, Map<Integer, CreatableDocTypeRef>> m_CreatableRefGroupCaches;
	
	private CreatableDocTypeRefListSortKey m_CurrentSorting;
	
	private boolean m_bMassOperationRunning = false;
	
	public CreatableDocTypeRefList() {
		this(NAME_UNKNOWN);
	}
	
	public CreatableDocTypeRefList(final String name) {
		this(name, "", "");
	}
	
	public CreatableDocTypeRefList(final String name, final String workflowId, final String strategyId) {
		m_lCRLID = ID_UNKNOWN;
		m_strName = name;
		m_CreatableRefGroupCaches = new HashMap<String, Map<Integer, CreatableDocTypeRef>>();
		m_iNumCreatableRefs = 0;
		
		// Both fall back to system defaults for unknown IDs; if the default is also missing the
		// field stays null and the getters throw.
		setStrategyID(strategyId);
		setWorkflowID(workflowId);
		
		m_CurrentSorting = CreatableDocTypeRefListSortKey.getDefault();
	}
	
	/**
	 * Get the cached references for a given group criterion
	 * If no references are cached so far, an empty new cache is created and returned
	 * 
	 * @param grpCriterion given group criterion
	 * @return cache for group criterion
	 */
	private Map<Integer, CreatableDocTypeRef> getCache(final ListGroupCriterion grpCriterion) {
		String id = null;
		
		if (grpCriterion != null) {
			id = grpCriterion.getID(); 
		}
		
		// A null criterion maps to the null key, so all ungrouped refs share one cache.
		Map<Integer, CreatableDocTypeRef> cache = m_CreatableRefGroupCaches.get(id);
		
		if (cache == null) {
			cache = new HashMap<Integer, CreatableDocTypeRef>();
			// Even read lookups create and keep an empty cache.
			m_CreatableRefGroupCaches.put(id, cache);
		}
		
		return cache;
	}
	
	public long getCRLID() {
		return m_lCRLID;
	}
	
	public void setCRLID(final long id) {
		m_lCRLID = id;
	}
	
	public String getName() {
		return m_strName;
	}
	
	public void setName(final String name) {
		m_strName = name;
	}
	
	public String getStrategyID() {
		return m_Strategy.getID();
	}
	
	public final void setStrategyID(final String strategyId) {
		m_Strategy = DocRefListStrategyFactory.getInstance().getStrategy(strategyId);

		if (m_Strategy == null) {
			m_Strategy = DocRefListStrategyFactory.getInstance().getStrategy("edp.drl.strategy.system.default");
		}
	}
	
	public IListWorkflow getWorkflow() {
		return m_Workflow;
	}
	
	public String getWorkflowID() {
		return m_Workflow.getId();
	}
	
	public final void setWorkflowID(final String workflowId) {
		m_Workflow = CreatableWorkflowManager.getInstance().getWorkflow(workflowId);

		if (m_Workflow == null) {
			m_Workflow = CreatableWorkflowManager.getInstance().getWorkflow("edp.crl.workflow.system.favorites");
		}
	}
	
	public int countCreatableRefs() {
		return m_iNumCreatableRefs;
	}
	
	/**
	 * Stored as given; not derived from the cached entries.
	 */
	public void setCreatableRefsCount(final int count) {
		m_iNumCreatableRefs = count;
	}
	
	/**
	 * Get cached docref for given positive image index
	 * 
	 * @param iImgIndex image index (positive value). If item exists it must be cached using method putDocRef or putAll.
	 * @return specific document reference
	 */
	public CreatableDocTypeRef getCreatableRef(final int iImgIndex, ListGroupCriterion parentGroup) {
		// Returns null for an index not cached, e.g. after a children-change event cleared the
		// caches.
		return getCache(parentGroup).get(iImgIndex);
	}
	
	/**
	 * Put doc ref to internal cache at given index
	 * 
	 * @param docRef document reference to cache
	 * @param iImgIndex image index (positive value). must be greater or equal to zero
	 */
	public void putDocRef(final CreatableDocTypeRef docRef, final int iImgIndex, final ListGroupCriterion parentGroup) {
		// Replaces any ref already cached at that index.
		getCache(parentGroup).put(iImgIndex, docRef);
	}

	
	/**
	 * Cache all given doc refs starting at given start index
	 * 
	 * @param list list of document references
	 * @param startIndex start index at which the first item must be put (next ones get index+1 and so on).
	 */
	public void putAll(final List<CreatableDocTypeRef> list, final int startIndex, final ListGroupCriterion parentGroup) {
		Map<Integer, CreatableDocTypeRef> cache = getCache(parentGroup);
		// E.g. startIndex 20 with three refs fills 20, 21 and 22; other entries stay.
		int index = startIndex;
		
		for (final CreatableDocTypeRef dr : list) {
			cache.put(index, dr);
			index++;
		}
	}
	
	public void setCurrentSorting(CreatableDocTypeRefListSortKey sortkey) {
		m_CurrentSorting = sortkey;
	}
	
	public CreatableDocTypeRefListSortKey getCurrentSorting() {
		return m_CurrentSorting;
	}
	
	/**
	 * remove entries from internal cache
	 */
	private void clearDocRefCache() {
		for (Map<Integer, CreatableDocTypeRef> cache : m_CreatableRefGroupCaches.values()) {
			cache.clear();
		}
		m_CreatableRefGroupCaches.clear();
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
	
	/**
	 * Starts mass operation. Inhibits fire events.
	 */
	public void startMassOperation() {
		// While set, both fire methods return early; suppressed events are not queued.
		m_bMassOperationRunning = true;
	}
	
	/**
	 * Ends mass operation.
	 */
	public void endMassOperation() {
		// Must be cleared before firing, or both calls would return early; one event of each kind
		// replaces all suppressed ones.
		m_bMassOperationRunning = false;
		//re-dispatch all events
		fireListInfoChangeEvent();
		fireChildrenChangeEvent();
	}
	
	/**
	 * Fire a child-change-event.
	 */
	public void fireChildrenChangeEvent() {
		if (m_bMassOperationRunning == true) {
			return;
		}
		
		// Cleared before notifying so listeners reload refs instead of reading stale positions.
		clearDocRefCache();
		
		notifyListeners(LISTENER_TYPE_CHILDRENCHANGE, new ModelChangeEvent());
	}
	
	/**
	 * Fire a list-info-change-event
	 */
	public void fireListInfoChangeEvent() {
		if (m_bMassOperationRunning == true) {
			return;
		}
		
		notifyListeners(LISTENER_TYPE_LISTINFOCHANGE, new ModelChangeEvent());
	}
	
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(m_lCRLID).append(", ");
		builder.append(m_strName).append(", ");
		builder.append(m_iNumCreatableRefs);
		
		return builder.toString();
	}
	
}
