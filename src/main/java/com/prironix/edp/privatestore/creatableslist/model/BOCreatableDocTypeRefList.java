package com.prironix.edp.privatestore.creatableslist.model;

import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.creatableslist.CreatableDocTypeRef;
import com.prironix.edp.privatestore.creatableslist.CreatableDocTypeRefList;
import com.prironix.edp.privatestore.creatableslist.CreatableDocTypeRefListSortKey;
import com.prironix.edp.privatestore.creatableslist.IBOCreatableDocTypeRefList;
import com.prironix.edp.privatestore.creatableslist.ICreatableDocTypeRefListDao;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BOCreatableDocTypeRefList extends AbstractNotifyingModel implements IBOCreatableDocTypeRefList
{
	private final ICreatableDocTypeRefListDao			m_CreatableDocTypeRefListDao;
	private final Map<Long, CreatableDocTypeRefList>	m_ListsCache;

	private static final String							LISTENER_TYPE_LISTCHANGE	= "docreflists.events.change";

	private static final int							DOCTYPE_HISTORY_LIMIT		= 10;

	public BOCreatableDocTypeRefList(ICreatableDocTypeRefListDao creatableDocTypeRefListDao)
	{
		this.m_CreatableDocTypeRefListDao = creatableDocTypeRefListDao;
		this.m_ListsCache = new HashMap<Long, CreatableDocTypeRefList>();
		initSystemLists();
	}

	public List<String> getCreatableRefListIDs()
	{
		return m_CreatableDocTypeRefListDao.getCreatableDocTypeRefListIDs();
	}

	@Override
	public CreatableDocTypeRefList getCreatableRefList(long crlID)
	{
		CreatableDocTypeRefList l_List = m_ListsCache.get(crlID);

		// checks if the requested list was already loaded
		if (l_List == null)
		{
			// if not, load the list from dao layer
			l_List = m_CreatableDocTypeRefListDao.getCreatableDocTypeRefList(crlID);
			if (l_List != null)
			{
				// update the cache
				m_ListsCache.put(l_List.getCRLID(), l_List);
			}
		}

		return l_List;
	}

	@Override
	public CreatableDocTypeRefList getCreatableRefList(String listName)
	{
		CreatableDocTypeRefList l_List = getCachedListByName(listName);
		// checks if the requested list was already loaded
		if (l_List == null)
		{
			// if not, load the list from dao layer
			l_List = m_CreatableDocTypeRefListDao.getCreatableDocTypeRefList(listName);
			if (l_List != null)
			{
				// update the cache
				m_ListsCache.put(l_List.getCRLID(), l_List);
			}
		}

		return l_List;
	}

	private CreatableDocTypeRefList getCachedListByName(String listName)
	{
		CreatableDocTypeRefList l_List = null;
		// NOTE: The list cache map can only be searched by list id,
		// so we loop over the whole map and compare the list names
		for (CreatableDocTypeRefList cachedList : m_ListsCache.values())
		{
			// if the name is equal
			if (cachedList.getName().equals(listName))
			{
				l_List = cachedList;
				break;
			}
		}
		return l_List;
	}

	@Override
	public boolean insertCreatableRefList(CreatableDocTypeRefList crl, boolean overwiteExisting)
	{
		boolean l_bDidInsertion = false;
		// check, if the list alredy exists
		CreatableDocTypeRefList l_List = getCreatableRefList(crl.getName());

		if (l_List == null)
		{
			// if not, insert the new list
			m_CreatableDocTypeRefListDao.insertCreatableDocTypeRefList(crl);
			// update the cache
			m_ListsCache.put(crl.getCRLID(), crl);
			l_bDidInsertion = true;
		}
		// if the list already exists and the overwite flag is set
		else if (overwiteExisting)
		{
			// delete the existing list
			deleteCreatableRefList(l_List);
			// insert the new list
			m_CreatableDocTypeRefListDao.insertCreatableDocTypeRefList(crl);
			// update the cache
			m_ListsCache.put(crl.getCRLID(), crl);
			l_bDidInsertion = true;
		}
		return l_bDidInsertion;
	}

	@Override
	public void deleteCreatableRefList(CreatableDocTypeRefList crl)
	{
		// check if the given list may be deleted
		if (!crl.canBeDeleted())
		{
			throw new IllegalArgumentException("List must not be deleted!");
		}

		// remove the given list
		m_CreatableDocTypeRefListDao.deleteCreatableDocTypeRefList(crl);
		// update list cache
		m_ListsCache.remove(crl.getCRLID());
	}

	@Override
	public void changeSorting(CreatableDocTypeRefList crl, CreatableDocTypeRefListSortKey sortKey)
	{
		// check if the given sortKey differs from the current list sort key
		if (sortKey != crl.getCurrentSorting())
		{
			crl.setCurrentSorting(sortKey);
			m_CreatableDocTypeRefListDao.updateCreatableDocTypeRefList(crl);
			// notify if the children of the list have changed
			crl.fireChildrenChangeEvent();
		}
	}

	@Override
	public int getCreatableRefsCounted(CreatableDocTypeRefList crl, ListGroupCriterion criterion)
	{
		return (int) m_CreatableDocTypeRefListDao.getCreatableDocTypeRefsCounted(crl, criterion);
	}

	@Override
	public CreatableDocTypeRef getLastUpdatedCreatableRef(CreatableDocTypeRefList crl)
	{
		return m_CreatableDocTypeRefListDao.getLastModifiedCreatableDocTypeRef(crl);
	}

	@Override
	public CreatableDocTypeRef getCreatableRef(CreatableDocTypeRefList crl, int position, ListGroupCriterion criterion)
	{
		return m_CreatableDocTypeRefListDao.getCreatableDocTypeRef(crl, position, criterion);
	}

	@Override
	public List<CreatableDocTypeRef> getCreatableRefs(CreatableDocTypeRefList crl, String group)
	{
		return m_CreatableDocTypeRefListDao.getCreatableDocTypeRefs(crl, group);
	}

	@Override
	public List<CreatableDocTypeRef> getCreatableRefs(CreatableDocTypeRefList crl, String docTypeRepoID, String docTypeID,
		String folderID)
	{
		return m_CreatableDocTypeRefListDao.getCreatableDocTypeRefs(crl, docTypeRepoID, docTypeID, folderID);
	}

	@Override
	public void removeCreatableRefFromCreatableRefList(CreatableDocTypeRef creatableDocTypeRef, CreatableDocTypeRefList crl)
	{
		m_CreatableDocTypeRefListDao.removeCreatableDocTypeRef(creatableDocTypeRef);
		crl.setCreatableRefsCount((int) m_CreatableDocTypeRefListDao.getCreatableDocTypeRefsCounted(crl, null));
		crl.fireChildrenChangeEvent();
	}

	@Override
	public boolean hasCreatableRef(CreatableDocTypeRefList crl, String docTypeRepoID, String docTypeID, String folderID)
	{
		List<CreatableDocTypeRef> l_CreatableRefs = getCreatableRefs(crl, docTypeRepoID, docTypeID, folderID);
		return !(l_CreatableRefs.isEmpty());
	}

	@Override
	public void updateCreatableRefStates(List<WorkflowStateChange> stateChanges, String docTypeRepoID, String docTypeID,
		String folderID)
	{
		// temporary helper cache mapping workflow ids to their list ids
		Map<String, List<Long>> l_WorkflowsLists = new HashMap<String, List<Long>>();

		// the helper list, that holds all changed list ids for update of the list cache
		Set<Long> l_ChangedLists = new HashSet<Long>();

		for (WorkflowStateChange stateChange : stateChanges)
		{
			// state changes to the new state add the creatable to the workflow's lists,
			// all other state changes update the states of existing creatables
			if (stateChange.getCurrentStateId().equals("edp.drl.state.system.new"))
			{
				List<Long> l_ListIDs = getListByWorkflowID(stateChange.getWorkflowId(), l_WorkflowsLists);
				// for all found list of the workflow
				for (Long crlID : l_ListIDs)
				{
					// get the list object for it's id
					CreatableDocTypeRefList l_List = getCreatableRefList(crlID.longValue());
					// first we have to check, that the CreatableDocTypeRef
					// is not already part of this list
					boolean l_bExists = hasCreatableRef(l_List, docTypeRepoID, docTypeID, folderID);
					if (!l_bExists)
					{
						// for the current workflow we add the newly created creatable
						CreatableDocTypeRef docCreatable =
							new CreatableDocTypeRef(docTypeRepoID, docTypeID, l_List, folderID, stateChange.getNextStateId());
						m_CreatableDocTypeRefListDao.insertCreatableDocTypeRef(docCreatable);
						// on a creation event the list may hold at most DOCTYPE_HISTORY_LIMIT entries
						// -> remove the oldest entry if we have added a new entry
						if (stateChange.getEventId().equals("edp.crl.event.system.creatablescreated")
							&& getCreatableRefsCounted(l_List, null) > DOCTYPE_HISTORY_LIMIT)
						{
							CreatableDocTypeRef firstModifiedCreatableDocTypeRef =
								m_CreatableDocTypeRefListDao.getFirstModifiedCreatableDocTypeRef(l_List);
							if (firstModifiedCreatableDocTypeRef != null)
							{
								removeCreatableRefFromCreatableRefList(firstModifiedCreatableDocTypeRef, l_List);
							}
						}
						l_ChangedLists.add(l_List.getCRLID());
					}
				}
			}
			else
			{
				List<Long> l_ListsToUpdate = getListByWorkflowID(stateChange.getWorkflowId(), l_WorkflowsLists);
				// update the state for each found matching creatable
				m_CreatableDocTypeRefListDao.updateCreatableDocTypeRefStates(l_ListsToUpdate, stateChange, docTypeRepoID,
					docTypeID, folderID);
				l_ChangedLists.addAll(l_ListsToUpdate);
			}
		}

		// getting all changed lists and updating the state
		for (Long crlID : l_ChangedLists)
		{
			// get changed list from list cache
			CreatableDocTypeRefList l_List = m_ListsCache.get(crlID);
			if (l_List != null)
			{
				// load creatable refs count
				l_List.setCreatableRefsCount((int) m_CreatableDocTypeRefListDao.getCreatableDocTypeRefsCounted(l_List, null));
				// notify if the children of the list have changed
				l_List.fireChildrenChangeEvent();
			}
		}
	}

	private List<Long> getListByWorkflowID(String workflowID, Map<String, List<Long>> listsToWorkflowIDsMap)
	{
		List<Long> l_ListIDs = listsToWorkflowIDsMap.get(workflowID);
		if (l_ListIDs == null)
		{
			// get all list ids of all creatable lists for the given workflowID
			l_ListIDs = m_CreatableDocTypeRefListDao.getListIdByWorkflow(workflowID);
			// add the list ids to the map
			listsToWorkflowIDsMap.put(workflowID, l_ListIDs);
		}
		return l_ListIDs;
	}

	@Override
	public void addListsChangedListener(IModelChangedListener listener)
	{
		addModelChangedListener(LISTENER_TYPE_LISTCHANGE, listener);
	}

	@Override
	public void removeListsChangedListener(IModelChangedListener listener)
	{
		removeModelChangedListener(LISTENER_TYPE_LISTCHANGE, listener);
	}

	/**
	 * Creates the favorites and history system lists if they don't exist yet.
	 */
	private void initSystemLists()
	{
		CreatableDocTypeRefList l_favorites = getCreatableRefList("com.prironix.edp.privatestore.creatableFavorites");
		CreatableDocTypeRefList l_history = getCreatableRefList("com.prironix.edp.privatestore.creatableHistory");

		if (l_favorites == null) {
			l_favorites = new CreatableDocTypeRefList("com.prironix.edp.privatestore.creatableFavorites");
			l_favorites.setStrategyID(FavoriteCreatableDocTypeRefListStrategy.STRATEGY_ID);
			l_favorites.setWorkflowID("edp.crl.workflow.system.favorites");
			insertCreatableRefList(l_favorites, false);
		}

		if( l_history == null )
		{
			l_history = new CreatableDocTypeRefList("com.prironix.edp.privatestore.creatableHistory");
			l_history.setStrategyID(HistoryCreatableDocTypeRefListStrategy.STRATEGY_ID);
			l_history.setWorkflowID("edp.crl.workflow.system.history");

			insertCreatableRefList(l_history, false);
		}
	}

}
