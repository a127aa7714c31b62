package com.prironix.edp.privatestore.doclist.model;

import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.privatestore.Activator;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.DocRefListSortKey;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.doclist.IDocRefListDao;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Business object over the DAO that keeps every loaded list in a cache keyed by list ID. Entries
 * are added on each successful lookup or insert and removed only by deleteDocRefList.
 */
public class BODocRefList 
extends AbstractNotifyingModel
implements IBODocRefList
{
	private static final String LISTENER_TYPE_LISTCHANGE 	= "docreflists.events.change";

	
	private final IDocRefListDao 					m_DocRefListDao;
	
	/**
	 * Keyed by list ID only, so a lookup by name scans every cached list.
	 */
	private final Map<Long,DocRefList>				m_ListsCache;

	private IEDPPreferenceStore						m_preferences = null;
	
	/**
	 * initSystemLists already reads and writes through the DAO and the cache, so both fields must
	 * be set before it runs.
	 */
	public BODocRefList(IDocRefListDao docRefListDao)
	{
		// store DB interface
		m_DocRefListDao = docRefListDao;
		
		// create the DocRefList cache
		m_ListsCache = new HashMap<Long,DocRefList>();
		
		// init the system doc ref lists
		initSystemLists();
	}
	
	/*************************************************************************************************
     * 
     * 	IBODocRefList
     * 
     *************************************************************************************************/
	public List<String> getDocRefListIDs()
	{
		return m_DocRefListDao.getDocRefListIDs();
	}
	
	@Override
	public DocRefList getDocRefList(long drlID)
	{
		// first check cached list
		DocRefList drl = m_ListsCache.get(drlID);
		
		// A null result from the DAO is not cached, so asking again for a missing ID queries the
		// DAO again.
		if (drl == null)
		{
			// if not cached, ask the dao for the list
			drl = m_DocRefListDao.getDocRefList(drlID);
			
			if (drl != null)
			{
				// store the new list in cache
				m_ListsCache.put(drl.getDRLID(), drl);
			}
		}
		
		return drl;
	}


	@Override
	public DocRefList getDocRefList(String name)
	{
		// first check cached list
		DocRefList drl = getCachedListByName(name);
		
		if (drl == null)
		{
			// if not cached, ask the dao for the list
			drl = m_DocRefListDao.getDocRefList(name);
			
			if (drl != null)
			{
				// store the new list in cache
				m_ListsCache.put(drl.getDRLID(), drl);
			}
		}
		
		return drl;
	}

	/**
	 * Returns the Doclist from the cache by its name. As the cache is saved by ID,
	 * name lookup has to walk over the whole cache and is therefore much heavier than ID
	 * lookup.
	 *
	 * @param name name of the list to look for
	 * @return the list with the requested name
	 */
	private DocRefList getCachedListByName(String name)
	{
		DocRefList drl = null;
		
		for (DocRefList cached : m_ListsCache.values())
		{
			if (cached.getName().equals(name))
			{
				drl = cached;
				break;
			}
		}
		
		return drl;
	}


	/**
	 * Returns false and changes nothing when the name exists and shouldReplace is false. Replacing
	 * deletes the old list first, and that throws for a list that cannot be deleted, so the
	 * favorites and history lists are never replaced.
	 */
	@Override
	public boolean insertDocRefList(DocRefList newList, boolean shouldReplace)
	{
		boolean listInserted = false;
		
		// check if name is valid
		DocRefList list = getDocRefList(newList.getName());		
		
		if (list == null)
		{
			// if list is new, store it in cache and database
			m_DocRefListDao.insertDocRefList(newList);
			// The list is cached only after the DAO insert, under the ID it holds at that point.
			m_ListsCache.put(newList.getDRLID(), newList);
			listInserted = true;
		}
		else if (shouldReplace)
		{
			// if list should be replaced
			// delete old list
			deleteDocRefList(list);
			
			// store new list in cache and database
			m_DocRefListDao.insertDocRefList(newList);
			m_ListsCache.put(newList.getDRLID(), newList);
			listInserted = true;
		}
		
		return listInserted;
	}
	
	/**
	 * Throws IllegalArgumentException for lists whose strategy forbids deletion. The DAO row goes
	 * first, then the cache entry.
	 */
	@Override
	public void deleteDocRefList(DocRefList list)
	{
		// check if list can be deleted
		if (list.canBeDeleted())
		{
			m_DocRefListDao.deleteDocRefList(list);
			m_ListsCache.remove(list.getDRLID());
		}
		else
		{
			throw new IllegalArgumentException("List must not be deleted!");
		}
	}
	
	/**
	 * A taken name still counts as valid when its list can be deleted, because insert or rename
	 * with shouldReplace can then take it over.
	 */
	@Override
	public boolean isValidNameForDocRefList(String name)
	{
		boolean valid = true;
		
		DocRefList list = getDocRefList(name);
		
		if (list != null)
		{
			// if list exists, check if it can be overwritten (maybe the new name will be replaced)
			valid = list.canBeDeleted();
		}
		
		return valid;
	}
	
	/**
	 * Throws when the list cannot be renamed. Returns false when the name is taken and
	 * shouldReplace is false. With shouldReplace, the list holding the name is deleted first,
	 * which throws if that list cannot be deleted.
	 */
	@Override
	public boolean renameDocRefList(DocRefList 	list, 
								 	String 		newName, 
								 	boolean 	shouldReplace)
	{
		boolean succesfullyRenamed = false;
		
		if (list.canBeRenamed())
		{
			DocRefList other = getDocRefList(newName);
			
			if (other == null || other == list)
			{
				// new name is available, therefore simply rename the list
				renameDocRefListCore(list, newName);
				
				succesfullyRenamed = true;
			}
			else if (shouldReplace)
			{
				// new name is alread used, but may be replaced
				deleteDocRefList(other);
				
				// after old entry has been deleted from all records, rename masterdata
				renameDocRefListCore(list, newName);
				
				succesfullyRenamed = true;
			}
		}
		else
		{
			throw new IllegalArgumentException("List must not be renamed!");
		}
		
		return succesfullyRenamed;
		
	}
	
	/**
	 * function that physically renames the list by setting and storing the new name and firing
	 * a corresponding event
	 * 
	 * @param list list to rename
	 * @param newName new name to set
	 */
	private void renameDocRefListCore(	DocRefList 	list ,
							   						String 		newName)
	{
		// set new name
		list.setName(newName);
		
		// store in database
		m_DocRefListDao.updateDocRefList(list);
		
		// fire modification event
		list.fireListInfoChangeEvent();		
	}
	
	/**
	 * Compares by reference. An unchanged key causes no database write and no event.
	 */
	@Override
	public void changeSorting(DocRefList list, DocRefListSortKey sortingKey)
	{
		// check if sorting type was changed
		if (sortingKey != list.getCurrentSorting())
		{
			// apply the sorting key
			list.setCurrentSorting(sortingKey);
			
			// store list with new sorting in database
			m_DocRefListDao.updateDocRefList(list);
			
			// fire event about list liement change
			list.fireChildrenChangeEvent();
			
		}
		
	}
	
	@Override
	public int getDocRefsCounted(DocRefList list, ListGroupCriterion criterion)
	{
		return (int)m_DocRefListDao.getDocRefsCounted(list, criterion);
	}
	
	@Override
	public DocRef getDocRef(DocRefList list, int index, ListGroupCriterion criterion)
	{
		return m_DocRefListDao.getDocRef(list, index, criterion);
	}
	
	@Override
	public List<DocRef> getDocRefs(DocRefList 	list, 
									String 		docType, 
									String 		docNumber)
	{
		return m_DocRefListDao.getDocRefs(list, docType, docNumber);
	}

	/**
	 * The duplicate check on document type and number runs before the parent is set, so a rejected
	 * ref leaves nothing written and no event fired.
	 */
	@Override
	public void addDocRefToDocRefList(DocRef docRef, DocRefList list)
	{
		// first check if docref could be added at all beforehand
		
		// if list does not accept multiple docrefs with same DTLN
		if (list.allowsMultiple() == false)
		{
			// check if refs with same DTDN exist in list
			if (hasDocRef(list, docRef.getDocType(), docRef.getDocNumber()))
			{
				throw new IllegalArgumentException("List does not allow multiple DocRefs with same DTDN");
			}
		}
		
		// set the list as owner of the docref
		docRef.setParentList(list);
		
		// now add the docref to the database
		m_DocRefListDao.insertDocRef(docRef);
		
		handleDocRefAdded(list);
	}
	
	/**
	 * The per-ref check runs only when the list forbids duplicates and batch is false. A batch
	 * insert into such a list is cleaned up afterwards by the DAO instead.
	 */
	@Override
	public void addDocRefsToDocRefList(Collection<DocRef> 	docRefs, 
									DocRefList 				list, 
									boolean 				batch)
	{
		// check if docref could be added 
		if (list.allowsMultiple() || batch)
		{
			addDocRefsBatched(docRefs, list);
		}
		else
		{
			addDocRefsCore(docRefs, list);
		}
		
		handleDocRefAdded(list);
	}

	private void addDocRefsBatched(Collection<DocRef> 	docRefs, 
									DocRefList 			list)
	{
		// prepare set as owner of docrefs
		for(DocRef ref : docRefs)
		{
			ref.setParentList(list);
		}
		
		// add the docrefs to the database in a batched mode
		m_DocRefListDao.insertDocRefs(docRefs);
		
		// if the list does not allow multiple refs, remove all duplicate refs
		if (list.allowsMultiple() == false)
		{
			m_DocRefListDao.removeDuplicates(list);
		}
	}

	/**
	 * Each ref is checked against the database after the previous ones were inserted, so
	 * duplicates within the collection are caught too. Refs before a duplicate stay inserted, and
	 * the exception skips the count refresh and event in the caller.
	 */
	private void addDocRefsCore(Collection<DocRef> 	docRefs, 
								DocRefList 			list)
	{
		// prepare set as owner of docrefs
		for(DocRef ref : docRefs)
		{
			// as list does not allow multiple docrefs with same DTDN, check this for each docref
			if (hasDocRef(list, ref.getDocType(), ref.getDocNumber()))
			{
				throw new IllegalArgumentException("List does not allow multiple DocRefs with same DTDN");
			}
			
			// prepare docref
			ref.setParentList(list);
			
			// now add the docref to the database
			m_DocRefListDao.insertDocRef(ref);
		}
	}
	
	@Override
	public void removeDocRefFromDocRefList(DocRef docRef, DocRefList list)
	{
		m_DocRefListDao.removeDocRef(docRef);

		// The count is read back from the DAO instead of being decremented.
		list.setNumDocRefs((int)m_DocRefListDao.getDocRefsCounted(list, null));
		
		list.fireChildrenChangeEvent();
	}
	
	@Override
	public void removeDocRefsFromDocRefList(Collection<DocRef> 	docRefs, 
											DocRefList 			list)
	{
		m_DocRefListDao.removeDocRefs(docRefs);
		
		list.setNumDocRefs((int)m_DocRefListDao.getDocRefsCounted(list, null));
		
		// fire a new children change event to update list content
		list.fireChildrenChangeEvent();
	}

	@Override
	public void removeAllDocRefsFromDocRefList(DocRefList list)
	{
		m_DocRefListDao.clearDocRefList(list);

		list.setNumDocRefs((int)m_DocRefListDao.getDocRefsCounted(list, null));
		
		// fire a new children change event to update list content
		list.fireChildrenChangeEvent();
		
	}

	@Override
	public boolean hasDocRef(	DocRefList 	list, 
								String 		docType, 
								String 		docNumber)
	{
		List<DocRef> refs = getDocRefs(list, docType, docNumber);
		
		return !(refs.isEmpty());
	}
	
	/**
	 * A change whose current state is the system "new" state inserts the document into every list
	 * bound to its workflow that lacks it, using the next state. Any other change updates states
	 * in all those lists. At the end only lists present in the cache get a refreshed count and an
	 * event.
	 */
	@Override
	public void updateDocRefStates(	List<WorkflowStateChange> 	changes, 
									String 						docType, 
									String 						docNumber,
									String						docId)
	{
		// Workflow ID to list IDs, memoized for this call only.
		Map<String, List<Long>> listBuffer = new HashMap<String, List<Long>>();
		
		Set<Long> affectedListIds = new HashSet<Long>();
		
		for (WorkflowStateChange change : changes)
		{
			if (change.getCurrentStateId().equals("edp.drl.state.system.new"))
			{
				// change is an insert operation
				List<Long> listIDs = getListByWorkflowID(change.getWorkflowId(), listBuffer);

				for (Long listID : listIDs)
				{
					// Loading through getDocRefList puts the list into the cache, so lists
					// receiving an insert are always notified at the end.
					DocRefList list = getDocRefList(listID);
					
					if (hasDocRef(list, docType, docNumber) == false)
					{
						//create new docref to insert into list
						DocRef ref = new DocRef(	docId, 
													docType, 
													docNumber,
													list,
													change.getNextStateId());
						
						m_DocRefListDao.insertDocRef(ref);
						affectedListIds.add(list.getDRLID());
					}
				}
			}
			else
			{
				List<Long> listIDs = getListByWorkflowID(change.getWorkflowId(), listBuffer);

				m_DocRefListDao.updateDocRefStates(	listIDs, 
													change, 
													docType, 
													docNumber);
				
				affectedListIds.addAll(listIDs);
			}
		}

		// refresh the counts of the cached affected lists and notify them
		for (Long listID : affectedListIds)
		{
			DocRefList list = m_ListsCache.get(listID);
			if (list != null)
			{
				handleDocRefAdded(list);
			}
		}
	}
	
	private List<Long> getListByWorkflowID(	String 					workflowID, 
											Map<String, List<Long>> listBuffer)
	{
		List<Long> listIDs = listBuffer.get(workflowID);
		
		if (listIDs == null)
		{
			listIDs = m_DocRefListDao.getListIdByWorkflow(workflowID);
			
			listBuffer.put(workflowID, listIDs);
		}
		
		return listIDs;
	}

	/**
	 * Re-reads the count, trims the history list to the preferred maximum, then fires the event.
	 * Example: with a maximum of 200 and 215 refs, removeOldDocRefs(list, 200) reports the refs it
	 * removed, and that number is taken off the count.
	 */
	private void handleDocRefAdded(DocRefList list)
	{
		list.setNumDocRefs((int)m_DocRefListDao.getDocRefsCounted(list, null));
		
		/* -------------------------------------------------------------------------
		 * ensure the length of the document history list
		 * ------------------------------------------------------------------------- */
		int maxSize = getDocumentHistoryMaxCount();
		
		// Only the history list is trimmed, and it is matched by name.
		if (list.getName().equals("com.prironix.edp.privatestore.docHistory")
		 	&& list.getNumDocRefs() > maxSize)
		{
			int numDeleted = m_DocRefListDao.removeOldDocRefs(list, maxSize);
			
			list.setNumDocRefs(list.getNumDocRefs() - numDeleted);
		}
 		
		list.fireChildrenChangeEvent();
	}
	
	/**
	 * The preference service is looked up through the desktop core bundle and kept after the first
	 * success. While the service is not registered, every call retries the lookup and falls back
	 * to 200.
	 */
	private int getDocumentHistoryMaxCount()
	{
		if (m_preferences == null)
		{
			// the preference store is a service of the desktop core, seen from this bundle
			BundleContext bundleContext = Activator.getContext();

			ServiceReference preferencesRef = bundleContext.getServiceReference(IEDPPreferenceStore.class);

			if(preferencesRef != null)
			{
				m_preferences = (IEDPPreferenceStore) bundleContext.getService(preferencesRef);
			}
		
		}
					
		if (m_preferences != null)
		{
			return m_preferences.getDocumentHistoryMaxCount();
		}
		
		return 200;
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
	
	
    /*************************************************************************************************
     * 
     * 	auxiliary functions
     * 
     *************************************************************************************************/

	private void initSystemLists()
	{
		DocRefList favoritesList 	= getDocRefList("com.prironix.edp.privatestore.docFavorites");
		DocRefList historyList 		= getDocRefList("com.prironix.edp.privatestore.docHistory");
		
		if (favoritesList == null)
		{
			DocRefList list = new DocRefList("com.prironix.edp.privatestore.docFavorites");
			list.setStrategyID(FavoriteDocRefListStrategy.STRATEGY_ID);
			list.setWorkflowID("edp.drl.workflow.system.favorites");
			
			insertDocRefList(list, false);
		}
		
		if (historyList == null)
		{
			DocRefList list = new DocRefList("com.prironix.edp.privatestore.docHistory");
			list.setStrategyID(HistoryDocRefListStrategy.STRATEGY_ID);
			list.setWorkflowID("edp.drl.workflow.system.history");
			
			insertDocRefList(list, false);
		}
		
	}
}
