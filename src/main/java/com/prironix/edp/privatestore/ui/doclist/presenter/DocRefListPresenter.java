/*
 * Mediates between a doc-list view and the IBODocRefList business object for one named DocRefList,
 * and feeds a lazy tree through DocRefListProvider. setDocRefListName resolves the list from the
 * model and subscribes to its children-change events. Each such event, and each grouping change
 * from the view, rebuilds index-to-group maps for time or state grouping. The tree then calls
 * getItemCount, getElement and getChildCount, which consult the view's current Group. With no
 * grouping the list's references are the roots; otherwise the group criteria are the roots, and
 * the model supplies the references for each criterion.
 */
package com.prironix.edp.privatestore.ui.doclist.presenter;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.privatestore.common.Group;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.common.StateListGroupCriterion;
import com.prironix.edp.privatestore.common.TimeListGroupCriteria;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.DocRefListSortKey;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.doclist.model.ManualModificationModelChangeEvent;
import com.prironix.edp.privatestore.doclist.workflow.DocWorkflowManager;
import com.prironix.edp.privatestore.ui.Messages;
import com.prironix.edp.privatestore.workflow.IListWorkflow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DocRefListPresenter implements IModelChangedListener
{
	private static final String DOCWORKFLOW_STATE_HISTORY_OPENED = Messages.DocRefListPresenter_DocWorkflow_State_HistoryOpened;
	private static final String DOCWORKFLOW_STATE_FAVORITES_OPENED = Messages.DocRefListPresenter_DocWorkflow_State_FavoritesOpened;
	private static final String DOCWORKFLOW_STATE_HISTORY_MODIFIED = Messages.DocRefListPresenter_DocWorkflow_State_HistoryModified;
	private static final String DOCWORKFLOW_STATE_FAVORITES_MODIFIED = Messages.DocRefListPresenter_DocWorkflow_State_FavoritesModified;
	private static final String DOCWORKFLOW_STATE_FAVORITES_ADDED = Messages.DocRefListPresenter_DocWorkflow_State_FavoritesAdded;

	
	private final IDocRefListView m_View;
	private final IBODocRefList m_Model;
	
	/**
	 * Each map holds only non-empty groups, under consecutive keys from 0, so a tree index maps
	 * straight to a criterion. Both maps are cleared together and only the one for the current
	 * Group is rebuilt, so at most one holds entries.
	 */
	private final Map<Integer, ListGroupCriterion> m_TimebasedListGrouping;
	private final Map<Integer, ListGroupCriterion> m_StatebaseListGrouping;
	
	private DocRefList m_DocRefList;
	private String m_strDocRefListName;
	
	private final Vector<IRootElementsAvailableListener> m_RootElementsAvailableListeners = new Vector<IRootElementsAvailableListener>();
	
	public DocRefListPresenter(IDocRefListView view, IBODocRefList model, String docRefListName)
	{
		m_View = view;
		m_Model = model;
		
		// Called before the maps are created, which works because it only touches the list and its
		// listener registration.
		setDocRefListName(docRefListName);
		m_TimebasedListGrouping = new HashMap<Integer, ListGroupCriterion>();
		m_StatebaseListGrouping = new HashMap<Integer, ListGroupCriterion>();
		
		// Default sorting
		m_View.setSortKey(DocRefListSortKey.getDefault());
		// Default grouping
		m_View.setGroup(Group.getDefault());
	}
	
	public void setDocRefListName(String strName)
	{
		// Unsubscribes from the previous list first, so switching names never leaves this
		// presenter listening to two lists; a null name just detaches. If the model resolves no
		// list for the name, m_DocRefList stays null. Methods that read it without a check, such
		// as getNumDocRefs, then need a resolvable name set first.
		if(m_DocRefList != null)
		{
			m_DocRefList.removeModelChangedListener("docreflist.events.childrenchange", this);
			m_DocRefList = null;
		}

		m_strDocRefListName = strName;
		
		if(m_strDocRefListName != null)
		{
			m_DocRefList = m_Model.getDocRefList(m_strDocRefListName);
			if(m_DocRefList != null)
				m_DocRefList.addModelChangedListener("docreflist.events.childrenchange", this);
		}
	}
	
	public DocRefList getInput()
	{
		return m_DocRefList;
	}
	
	/**
	 * Counts the roots. With TIME or STATE grouping it counts the non-empty groups, for example 2
	 * when only YESTERDAY and OLDER hold references; otherwise it counts every reference in the
	 * list.
	 */
	public int getItemCount()
	{
		int iCount = 0;
		
		Group gc = m_View.getGroup();
		if(Group.TIME.equals(gc))
			iCount = m_TimebasedListGrouping.size();
		else if(Group.STATE.equals(gc))
			iCount = m_StatebaseListGrouping.size();
		else
			iCount = m_DocRefList.getNumDocRefs();
		
		return iCount;
	}
	
	public void elementAvailable(Object parentElement, int index)
	{
		int iElementsAvailable = getItemCount();
		// Fires once the tree fills the last root index or beyond; with 3 roots, index 2 triggers
		// it. parentElement is not consulted, and with 0 roots any index triggers it.
		if(index >= (iElementsAvailable - 1))
			notifyRootElementsAvailableListener();
	}
	
	public Object getElement(Object parentElement, int index)
	{
		// The empty string is returned for an index with no group or for a parent of another type,
		// and the provider renders it as blank text.
		Object oRet = "";
		
		Group gc = m_View.getGroup();		
		if(Group.TIME.equals(gc))
		{
			if(parentElement instanceof DocRefList)
			{
				ListGroupCriterion lgc = m_TimebasedListGrouping.get(index);
				if(lgc != null)
					oRet = lgc;
			}
			else if(parentElement instanceof ListGroupCriterion)
			{
				ListGroupCriterion lgc = (ListGroupCriterion)parentElement;
				oRet = m_Model.getDocRef(m_DocRefList, index, lgc);
			}
		}
		else if(Group.STATE.equals(gc))
		{
			if(parentElement instanceof DocRefList)
			{
				ListGroupCriterion lgc = m_StatebaseListGrouping.get(index);
				if(lgc != null)
					oRet = lgc;
			}
			else if(parentElement instanceof ListGroupCriterion)
			{
				ListGroupCriterion lgc = (ListGroupCriterion)parentElement;
				oRet = m_Model.getDocRef(m_DocRefList, index, lgc);
			}
		}
		else
		{
			// Without grouping the parent is ignored and no criterion is passed to the model.
			oRet = m_Model.getDocRef(m_DocRefList, index, null);
		}
		
		return oRet;
	}
	
	/**
	 * Children of the list are the roots, and children of a criterion are counted by the model.
	 * Any other element, such as a DocRef, gets 0 and so has no children in the tree.
	 */
	public int getChildCount(Object obj)
	{
		int iCount = 0;
		
		Group gc = m_View.getGroup();
		if(Group.TIME.equals(gc))
		{
			if(obj instanceof DocRefList)
				iCount = m_TimebasedListGrouping.size();
			else if(obj instanceof ListGroupCriterion)
			{
				ListGroupCriterion lgc = (ListGroupCriterion)obj;
				iCount = m_Model.getDocRefsCounted(m_DocRefList, lgc);
			}
		}
		else if(Group.STATE.equals(gc))
		{
			if(obj instanceof DocRefList)
				iCount = m_StatebaseListGrouping.size();
			else if(obj instanceof ListGroupCriterion)
			{
				ListGroupCriterion lgc = (ListGroupCriterion)obj;
				iCount = m_Model.getDocRefsCounted(m_DocRefList, lgc);				
			}
		}
		else if(obj instanceof DocRefList)
			iCount = getItemCount();
			
		return iCount;
	}	
	
	public int getNumDocRefs()
	{
		return m_DocRefList.getNumDocRefs();
	}
	
	/**
	 * Returns null when the grouping map is empty or when the Group matches none of the three
	 * cases.
	 */
	public Object getFirstElement()
	{
		Object oFirstElem = null;
		
		Group gc = m_View.getGroup();
		if(Group.NONE.equals(gc))
			oFirstElem = m_DocRefList.getDocRef(0, null);
		else if(Group.TIME.equals(gc))
			oFirstElem = m_TimebasedListGrouping.get(0);
		else if(Group.STATE.equals(gc))
			oFirstElem = m_StatebaseListGrouping.get(0);
	
		return oFirstElem;
	}
	
	public void handleSetSortOption()
	{
		m_Model.changeSorting(m_DocRefList, m_View.getSortKey());
	}
	
	/**
	 * Clears both maps first so groups from the previous grouping do not linger, rebuilds only the
	 * map for the grouping now selected, then refreshes the view from it.
	 */
	public void handeSetGroup()
	{
		m_TimebasedListGrouping.clear();
		m_StatebaseListGrouping.clear();

		Group gc = m_View.getGroup();
		if(Group.TIME.equals(gc))
			updateTimebasedListGroupElements();
		else if(Group.STATE.equals(gc))
			updateStatebasesListGroupElements();
		
		m_View.refreshDocRefList();
	}

	public int getNumSelectedDocRefs()
	{
		return m_View.getSelectedDocRefs().size();
	}
	
	public void handleOpenDocRefsFromDocList()
	{
		List<DocRef> docrefs = m_View.getSelectedDocRefs();
		for(DocRef docref : docrefs)
			openDocRef(docref);
	}
	
	public void handleRemoveDocRefsFromDocList()
	{
		// Removal only goes ahead when the view's confirmation returns true; removing all
		// references below follows the same rule.
		if(m_View.confirmRemoveDocRefs())
			removeDocRefsFromDocList();
	}
	
	public boolean isGroupByStateEnabled()
	{
		boolean bEnabled = false;
		
		// State grouping needs more than one workflow state; a missing workflow or a single state
		// disables it.
		IListWorkflow workflow = DocWorkflowManager.getInstance().getWorkflow(m_DocRefList.getWorkflowID());
		if(workflow != null)
		{
			if(workflow.getStateCount() > 1)
				bEnabled = true;
		}
			
		return bEnabled;
	}
	
	public void handleRemoveAllDocRefsFromDocRefList()
	{
		if(m_View.confirmRemoveAllDocRefs())
			m_Model.removeAllDocRefsFromDocRefList(m_DocRefList);
	}
	
	public void addRootElementsAvailableListener(IRootElementsAvailableListener listener)
	{
		m_RootElementsAvailableListeners.add(listener);		
	}
	
	public void removeRootElementsAvailableListener(IRootElementsAvailableListener listener)
	{
		m_RootElementsAvailableListeners.remove(listener);
	}
	
	/**
	 * Drops all root listeners and detaches from the list through setDocRefListName(null).
	 */
	public void dispose()
	{
		m_RootElementsAvailableListeners.clear();
		setDocRefListName(null);
	}
		
	@Override
	public void modelChanged(ModelChangeEvent event)
	{
		// Runs the same rebuild as handeSetGroup, so group indices follow the list's changed
		// contents.
		m_TimebasedListGrouping.clear();
		m_StatebaseListGrouping.clear();
		
		Group gc = m_View.getGroup();
		if(Group.TIME.equals(gc))
			updateTimebasedListGroupElements();
		else if(Group.STATE.equals(gc))
			updateStatebasesListGroupElements();

		// For manual-modification events the groups are rebuilt, but the view is not refreshed and
		// its selection is not shown again.
		boolean bManualModVal = event instanceof ManualModificationModelChangeEvent;
		if(!bManualModVal)
		{
			m_View.refreshDocRefList();
			m_View.showSelection();
		}					

	}
	
	private void openDocRef(DocRef docref)
	{
	}
	
	private void removeDocRefsFromDocList()
	{
		List<DocRef> selectedDocRefs = m_View.getSelectedDocRefs();
		// Removal runs in a scheduled job, so this method returns before the job has run.
		RemoveDocRefsJob job = new RemoveDocRefsJob(m_Model, m_DocRefList, selectedDocRefs);
		job.schedule();
	}
		
	private void updateTimebasedListGroupElements()
	{
		// Checks the five time buckets in fixed order, TODAY through OLDER, and keys only the
		// non-empty ones. If only TODAY and THISWEEK are empty, YESTERDAY gets key 0, LASTWEEK key
		// 1 and OLDER key 2.
		int iIdx = 0;
		
		int iElemsToday = m_Model.getDocRefsCounted(m_DocRefList, TimeListGroupCriteria.TODAY);
		if(iElemsToday > 0)
			m_TimebasedListGrouping.put(iIdx++, TimeListGroupCriteria.TODAY);
		if(m_Model.getDocRefsCounted(m_DocRefList, TimeListGroupCriteria.YESTERDAY) > 0)
			m_TimebasedListGrouping.put(iIdx++, TimeListGroupCriteria.YESTERDAY);
		if(m_Model.getDocRefsCounted(m_DocRefList, TimeListGroupCriteria.THISWEEK) > 0)
			m_TimebasedListGrouping.put(iIdx++, TimeListGroupCriteria.THISWEEK);
		if(m_Model.getDocRefsCounted(m_DocRefList, TimeListGroupCriteria.LASTWEEK) > 0)
			m_TimebasedListGrouping.put(iIdx++, TimeListGroupCriteria.LASTWEEK);		
		if(m_Model.getDocRefsCounted(m_DocRefList, TimeListGroupCriteria.OLDER) > 0)
			m_TimebasedListGrouping.put(iIdx++, TimeListGroupCriteria.OLDER);
	}
	
	private void updateStatebasesListGroupElements()
	{
		IListWorkflow workflow = DocWorkflowManager.getInstance().getWorkflow(m_DocRefList.getWorkflowID());
		if(workflow != null)
		{
			int iIdx = 0;
			// Group order follows the iteration order of the workflow's state set, and a missing
			// workflow leaves the map empty.
			Set<String> stateIDs = workflow.getStateIDs();
			for(String stateID : stateIDs)
			{
				StateListGroupCriterion slgc = new StateListGroupCriterion(stateID, 
																		   getWorkflowStateLabel(stateID),
																		   stateID);	
				
				int iElemsForState = m_Model.getDocRefsCounted(m_DocRefList, slgc);
				if(iElemsForState > 0)
					m_StatebaseListGrouping.put(iIdx++, slgc);
			}			
		}
	}
	
	private void notifyRootElementsAvailableListener()
	{
		for(IRootElementsAvailableListener listener : m_RootElementsAvailableListeners)
			listener.rootElementsAvailable();
	}
	
	private String getWorkflowStateLabel(String strStateID)
	{
		// Maps the known system workflow state IDs to localized labels; any other ID yields a null
		// label.
		String strLabel = null;
		
		if(strStateID.equals("edp.drl.workflow.system.history.opened"))
			strLabel = DOCWORKFLOW_STATE_HISTORY_OPENED;
		else if(strStateID.equals("edp.drl.workflow.system.favorites.opened"))
			strLabel = DOCWORKFLOW_STATE_FAVORITES_OPENED;
		else if(strStateID.equals("edp.drl.workflow.system.favorites.modified"))
			strLabel = DOCWORKFLOW_STATE_FAVORITES_MODIFIED;
		else if(strStateID.equals("edp.drl.workflow.system.history.modified"))
			strLabel = DOCWORKFLOW_STATE_HISTORY_MODIFIED;
		else if(strStateID.equals("edp.drl.workflow.system.favorites.added"))
			strLabel = DOCWORKFLOW_STATE_FAVORITES_ADDED;

		return strLabel;
	}
}
