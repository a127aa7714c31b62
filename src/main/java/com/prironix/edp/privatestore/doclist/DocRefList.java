package com.prironix.edp.privatestore.doclist;

import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.doclist.model.DocRefListStrategyFactory;
import com.prironix.edp.privatestore.doclist.model.IDocRefListStrategy;
import com.prironix.edp.privatestore.doclist.workflow.DocWorkflowManager;
import com.prironix.edp.privatestore.workflow.IListWorkflow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Document reference list with a per-group cache of position to DocRef, a strategy for delete,
 * rename and multiple rules, a workflow, and change notifications.
 */
public class DocRefList extends AbstractNotifyingModel {

	// --------------------------------------------------------------------------------------------------------------
	// consts
	// --------------------------------------------------------------------------------------------------------------

	public static final String LISTENER_TYPE_LISTINFOCHANGE = "docreflist.events.listinfochange";
	public static final String LISTENER_TYPE_CHILDRENCHANGE = "docreflist.events.childrenchange";

	public static final int NUM_UNKNOWN = 0;
	public static final long ID_UNKNOWN = -1;

	private static final String NAME_UNKNOWN = "default";

	private static final String STRATEGY_ID_DEFAULT = "edp.drl.strategy.system.default";
	private static final String WORKFLOW_ID_FAVORITES = "edp.drl.workflow.system.favorites";

	// --------------------------------------------------------------------------------------------------------------
	// members
	// --------------------------------------------------------------------------------------------------------------
	private long m_lDRLID = ID_UNKNOWN;
	private String m_strName;
	private IDocRefListStrategy m_Strategy;
	private IListWorkflow m_Workflow;

	private int m_iNumDocRefs;

	// Cache für die DocRefs auf dieser Liste
	private final Map<String, Map<Integer, DocRef>> m_DocRefGroupCaches;

	// Sortierung der im Cache liegenden Referenzen
	private DocRefListSortKey m_CurrentSorting;

	// während einer Massenoperation werden keine Events gefeuert
	private boolean m_bMassOperationRunning = false;

	// --------------------------------------------------------------------------------------------------------------
	// constructors
	// --------------------------------------------------------------------------------------------------------------
 
    
	public DocRefList(String name, String workflowID, String strategyID) {
		super();
		m_lDRLID = ID_UNKNOWN;
		m_strName = name;
		m_DocRefGroupCaches = new HashMap<String, Map<Integer, DocRef>>();
		// Stays 0 until setNumDocRefs is called. It is not derived from the cache.
		m_iNumDocRefs = NUM_UNKNOWN;
		// Unknown strategy and workflow IDs fall back to the defaults inside the setters.
		setStrategyID(strategyID);
		setWorkflowID(workflowID);
		m_CurrentSorting = DocRefListSortKey.getDefault();
	}
	
    public DocRefList(String name) {
    	this(name, "", "");
    }
    
	/**
	 * Erzeugt einen leere Docref-Liste
	 */
	public DocRefList() {
		this(NAME_UNKNOWN);
	}

	/*
	 * Erzeugt bei Bedarf ein neues Cache bzw. liefert ggf. ein existierendes
	 */
	private Map<Integer, DocRef> getCache(ListGroupCriterion criterion) {

		// A null criterion and a criterion whose ID is null share the same cache.
		String key = null;
		if (criterion != null) 
			key = criterion.getID();
			
		Map<Integer, DocRef> cache = m_DocRefGroupCaches.get(key);
		// A group cache is created on first access, so even a read of a missing position adds an
		// empty group entry.
		if (cache == null) {
			cache = new HashMap<Integer, DocRef>();
			m_DocRefGroupCaches.put(key, cache);
		}
		return cache;
	}

    // --------------------------------------------------------------------------------------------------------------
    // getter
    // --------------------------------------------------------------------------------------------------------------
 
	public long getDRLID() {
		return m_lDRLID;
	}
    
	public void setDRLID(long drlid) {
		m_lDRLID = drlid;
	}
	
	public String getName() {
		return m_strName;
	}

	public void setName(String name) {
		m_strName = name;
	}
    
	/**
	 * @return the strategy id
	 */
	public String getStrategyID() {
		return m_Strategy.getID();
	}

	
	/**
	 * @param strategyID
	 *            the strategy id to set
	 */
	public void setStrategyID(String strategyID) {
		// Versuche die Strategie zu bekommen..
		m_Strategy = DocRefListStrategyFactory.getInstance().getStrategy(strategyID);

		// ..Oder bekomme das statische Default
		if (m_Strategy == null) {
			m_Strategy = DocRefListStrategyFactory.getInstance().getStrategy(STRATEGY_ID_DEFAULT);
		}
	}

	/**
	 * @return the workflow
	 */
	public IListWorkflow getWorkflow() {
		return m_Workflow;
	}
	
	/**
	 * @return the workflow id
	 */
	public String getWorkflowID() {
		return m_Workflow.getId();
	}
	
	/**
	 * @param workflowID
	 *            the workflow id to set
	 */
	public void setWorkflowID(String workflowID) {
		// Versuche den Workflow zu bekommen..
		m_Workflow = DocWorkflowManager.getInstance()
				.getWorkflow(workflowID);
		
		// ..Oder bekomme den Default
		if (m_Workflow == null) {
			// Unknown IDs fall back to the favorites workflow of DocWorkflowManager, not to the
			// creatables workflows.
			m_Workflow = DocWorkflowManager.getInstance().getWorkflow(
					WORKFLOW_ID_FAVORITES);
		}
	}

	public int getNumDocRefs() {
		return m_iNumDocRefs;
	}
	
	public void setNumDocRefs(int iNumDocRefs) {
		m_iNumDocRefs = iNumDocRefs;
	}
	
	/**
	 * Liefert die aktuell gecachten DocRef's auf der gewünschten Position
	 * 
	 */
	public DocRef getDocRef(int index, ListGroupCriterion criterion) {
		// Null when the position has not been cached for this group.
		return getCache(criterion).get(index);
	}

	/**
	 * Befüllt das Cache mit einem einzelnen DocRef
	 * 
	 */
	public void putDocRef(DocRef docRef, int index, ListGroupCriterion criterion) {
		getCache(criterion).put(index, docRef);
	}

	/**
	 * Fills consecutive positions and overwrites existing ones. For example, start 20 with three
	 * references fills 20, 21 and 22. An empty list changes nothing.
	 */
	public void putAll(List<DocRef> docRefs, int start, ListGroupCriterion criterion) {

		Map<Integer, DocRef> cache = getCache(criterion);
		int index = start;
		for (DocRef ref : docRefs) {
			cache.put(index, ref);
			index++;
		}
	}

	/*
	 * Updated das aktuell gesetzte Kriterium, nach dem die Referenzen
	 * sortiert sind 
	 */
	public void setCurrentSorting(DocRefListSortKey currentSorting) {
		m_CurrentSorting = currentSorting;
	}
	
	/*
	 * Besagt, nach welchem Kriterium die im Cache liegenden Referenzen
	 * aktuell sortiert sind 
	 */
	public DocRefListSortKey getCurrentSorting() {
		return m_CurrentSorting;
	}
	
	// helpers
	private void clearDocRefCache() {
		// Empties every group map before dropping the groups, so the next access rebuilds each
		// group from scratch.
		for (Map<Integer, DocRef> cache : m_DocRefGroupCaches.values()) {
			cache.clear();
		}
		m_DocRefGroupCaches.clear();
	}


	/**
	 * Darf die Liste gelöscht werden?
	 */
	public boolean canBeDeleted() {
		return m_Strategy.canBeDeleted();
	}

	/**
	 * Darf diese {@link DocRef}-Liste umbenannt werden?
	 */
	public boolean canBeRenamed() {
		return m_Strategy.canBeRenamed();
	}
	
	public boolean allowsMultiple() {
		return m_Strategy.allowsMultiple();
	}
	
	/**
	 * Not counted: after two start calls, a single endMassOperation already turns events back on.
	 */
	public void startMassOperation() {
		m_bMassOperationRunning = true;
	}
	
	/**
	 * The flag is reset before firing, otherwise both events would be suppressed. Changes made
	 * during the batch are reported once here, info first, then children.
	 */
	public void endMassOperation() {
		m_bMassOperationRunning = false;
		
		fireListInfoChangeEvent();
		fireChildrenChangeEvent();
	}
	
	// events
	public void fireChildrenChangeEvent() {
		// The cache is dropped before listeners run, so they reload positions instead of reading
		// stale ones. During a mass operation the cache is kept.
		if (m_bMassOperationRunning == false) {
			clearDocRefCache();
			notifyListeners(LISTENER_TYPE_CHILDRENCHANGE, new ModelChangeEvent());
		}
	}

	public void fireListInfoChangeEvent() {
		if (m_bMassOperationRunning == false) {
			notifyListeners(LISTENER_TYPE_LISTINFOCHANGE,
					new ModelChangeEvent());
		}
	}
	
	@Override
	public String toString() {
		return m_lDRLID + ", " + m_strName + ", " + m_iNumDocRefs;
	}
}
