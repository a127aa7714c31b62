package com.prironix.edp.commons.worklists.model;

import com.prironix.edp.clientsession.requests.implementations.worklists.DeleteDocListEntriesRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetDocListInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetDocListRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.SaveDocListEntriesRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.SaveDocListInfoRequest;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An important part of the client facing data model. this class should be used as central point to work with document-lists. It gives access to lists and handles list data aggregation, caching and exposes functionality to execute changes on the lists
 */
public final class DocListManager
{
	private static final Logger LOGGER = LogManager.getLogger(DocListManager.class);
	
	/**
	 * Callbacks run on the caller's thread after save, add or remove, or on the scheduler thread
	 * after a server-side document change.
	 */
	public interface IDocListChangeListener
	{
		void docListChanged(IDocListInfo changedListInfo);
	}
	
	public static class ListLimitExceededException extends Exception
	{
		private static final long serialVersionUID = -2587225651354461445L;

		public ListLimitExceededException(String strMessage)
		{
			super(strMessage);
		}
	}
	
	/**
	 * Null means the infos are not loaded yet. Readers copy the field to a local because another
	 * thread may reset it to null at any time.
	 */
	private volatile List<IDocListInfo> m_CachedListInfos;
	/**
	 * Keyed by DocListKey.name(), the same string resetCachedList and isDocumentInList use.
	 */
	private final Map<String, IDocList> m_CachedLists;
	
	private final List<IDocListChangeListener> m_Listeners;
	
	private final ScheduledExecutorService m_scheduledExecutorService;

	private static volatile DocListManager s_Instance 	= null;
	private DocListManager()
	{
		m_CachedLists = Collections.synchronizedMap(new HashMap<>());
		m_Listeners = new ArrayList<>();
		// One thread runs the delayed notifications from handleDocumentChangedOnServer, so those
		// notifications run in the order they were scheduled.
		m_scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	}
	
	/**
	 * get specific list info
	 * @param session - SessionInfo from client side to get the docListInfo
	 * @param listKey - Key of doc list
	 * @return IDocListInfo
	 * @throws RequestException
	 */
	public IDocListInfo getListInfo(AbstractSessionInfo session, DocListKey listKey) throws RequestException
	{
		List<IDocListInfo> lists = getListInfos(session);
		
		// DocListKey is an enum, so identity comparison is enough. Returns null when no info has
		// this key, including when the infos are empty because the user ID is null.
		Optional<IDocListInfo> info = lists.stream().filter(list -> list.getListKey() == listKey).findAny();
		
		if(info.isPresent())
		{
			return info.get();
		}
		
		return null;
	}
	
	/**
	 * Query server for list information
	 * @param session - SessionInfo from client side to get the docListInfo
	 * @return list IDocListInfo
	 * @throws RequestException
	 */
	public List<IDocListInfo> getListInfos(AbstractSessionInfo session) throws RequestException
	{
		// Double-checked locking on the volatile field. The result is returned from the local, so
		// a concurrent reset cannot make this method return null.
		List<IDocListInfo> infos = m_CachedListInfos;
		if(infos == null)
		{
			synchronized(this)
			{
				infos = m_CachedListInfos;
				if(infos == null)
				{
					infos = loadListInfos(session);
					m_CachedListInfos = infos;
				}
			}
		}

		// Read-only view, so callers cannot change the cached list.
		return Collections.unmodifiableList(infos);
	}

	/**
	 * Query server for list information
	 * @param session - SessionInfo from server side to get the docListInfo
	 * @return list IDocListInfo
	 * @throws RequestException
	 */
	private List<IDocListInfo> loadListInfos(AbstractSessionInfo session) throws RequestException
	{
		// With a null user ID, the empty list is returned and cached like any other result until a
		// reset.
		List<IDocListInfo> res = Collections.emptyList();
		
		if(session.getUserID() != null)
		{
			GetDocListInfosRequest req = new GetDocListInfosRequest(session);
			try {
				req.run();
				
				res = req.getDocListInfos();
			} catch (Exception e) {
				
				LOGGER.error("Failed to load ListInfos for User [" + session.getUserID() + "]!", e);
				// An exception leaves m_CachedListInfos null, so the next call tries the server
				// again.
				throw new RequestException("Failed to load List-Infos! See technical log for further details.", e);
			}			
		}
		else
		{
			LOGGER.error("User UserID null!");
		}
		
		return res;
	}

	/**
	 * get specific list  
	 * @param session - SessionInfo from client side to get the docList
	 * @param strKey - Key of the list
	 * @return IDocList
	 * @throws RequestException
	 */
	public IDocList getList(AbstractSessionInfo session, String strKey) throws RequestException
	{
		IDocList dl = m_CachedLists.get(strKey);
		
		if(dl == null)
		{
			synchronized(this)
			{
				dl = m_CachedLists.get(strKey);
				if(dl == null)
				{
					// A null result is not stored, so the next call asks the server again.
					dl = loadList(session, strKey);
					if(dl != null)
					{
						m_CachedLists.put(strKey, dl);
					}
				}
			}
		}
		
		return dl;
	}
	
	/**
	 * Query server for list 
	 * @param session - SessionInfo from server side to get the docList
	 * @param strKey - Key of the list
	 * @return docList
	 * @throws RequestException
	 */
	private IDocList loadList(AbstractSessionInfo session, String strKey) throws RequestException
	{
		IDocList res = null;
		
		GetDocListRequest req = new GetDocListRequest(session);
		req.setListKey(strKey);
		
		try {
			req.run();
			
			res = req.getDocList();
		
		} catch (Exception e) {
			
			LOGGER.error("Failed to load List [" + strKey + "] for User [" + session.getClientID() + "]!", e);
			throw new RequestException("Failed to load List! See technical log for further details.", e);
		}
		
		return res;
	}
	
	/**
	 * Check if document within list
	 * @param session - SessionInfo from client side to get the list of all docList
	 * @param doc - IDTDN to check the document type and number 
	 * @param key - key of selected list
	 * @return boolean 
	 * @throws RequestException
	 */
	public boolean isDocumentInList(AbstractSessionInfo session, IDTDN doc, DocListKey key) throws RequestException
	{
		IDocList list = getList(session, key.name());
		if(list != null)
		{
			for(IDocListEntry curEntry : list.getDocListEntries())
			{
				// Entries match on document type and number only.
				if(curEntry.getDocType().equals(doc.getDocType()) && curEntry.getDocNumber().equals(doc.getDocNumber()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * clear history list
	 * @param session - SessionInfo from client side to get the list of all docList
	 */
	public void clearHistoryList(AbstractSessionInfo session)
	{

		try
		{	
			// The info must exist before the entries are fetched. Every failure is logged and
			// swallowed, so callers never see an exception.
			IDocListInfo historyListInfo = DocListManager.getInstance().getListInfo(session, DocListKey.DOCLIST_HISTORY);
			if(historyListInfo != null)
			{
				IDocList docListHistory = DocListManager.getInstance().getList(session, DocListKey.DOCLIST_HISTORY.name());
				if(docListHistory != null)
				{
					List<IDocListEntry> listOfDocListEntries = docListHistory.getDocListEntries();
					DocListManager.getInstance().removeEntries(session, historyListInfo, listOfDocListEntries);
				}
			}
		}
		catch (RequestException e)
		{
			LOGGER.error("Getting document list history failed", e);
		}
		catch (Exception e)
		{
			LOGGER.error("Clearing List Failed", e);
		}
	}
	
	/**
	 * Save a list information 
	 * @param session - SessionInfo from server side to save docListinfo
	 * @param list - New list detail
	 */
	public void saveListInfos(AbstractSessionInfo session, IDocListInfo list) throws RequestException
	{		
		SaveDocListInfoRequest req = new SaveDocListInfoRequest(session);
		req.setListKey(list.getListKey().name());
		req.setDocListInfo(list);
		
		try
		{
			// The cache is reset and listeners are notified only after the server call succeeds.
			req.run();
			
			//Clear cache
			resetCachedList(list.getListKey().name());
			
			notifyListeners(list);
		}
		catch (final Exception e)
		{
			LOGGER.error("Failed to save List [" + list.getListKey().name() + "] for User ["+session.getUserID()+"]! " + req.getEwsErrorMessage());
			
			throw new RequestException("Failed to save List ["+list.getName()+"]! See technical log for further details." );
		}
	}
	
	/**
	 * Add an entry to a list
	 * @param session - SessionInfo from server side to get the docListInfo
	 * @param list - list detail
	 * @param docListEntries - Doc List Entries
	 * @throws Exception
	 */
	public void addEntries(AbstractSessionInfo session, IDocListInfo list, List<IDocListEntry> docListEntries) throws Exception
	{
		SaveDocListEntriesRequest req = new SaveDocListEntriesRequest(session);
		req.setListKey(list.getListKey().name());
		req.setDocListEntries(docListEntries);

		try
		{
			req.run();
			
			//Clear cache
			resetCachedList(list.getListKey().name());
			
			notifyListeners(list);
		}
		catch (ListLimitExceededException e) 
		{
			// Hitting the list limit is logged at debug only and rethrown unchanged.
			LOGGER.debug("Unable to add all entries to List [" + list.getListKey().name() + "] for User ["+session.getUserID()+"] due to list limit!");
			
			throw e;
		}
		catch (Exception e) 
		{
			LOGGER.error("Failed to add entries to List [" + list.getListKey().name() + "] for User ["+session.getUserID()+"]! Response: " + req.getEwsErrorMessage());
			
			throw e;
		}
	}
	
	/**
	 * Remove entries from list
	 * @param session - SessionInfo from server side to get the docListInfo
	 * @param list - list detail
	 * @param docListEntries - Doc List Entries
	 * @throws Exception
	 */
	public void removeEntries(AbstractSessionInfo session, IDocListInfo list, List<IDocListEntry> docListEntries) throws Exception
	{
		DeleteDocListEntriesRequest req = new DeleteDocListEntriesRequest(session);
		req.setListKey(list.getListKey().name());
		req.setDocListEntries(docListEntries);

		try
		{
			// The cache is cleared only if the delete succeeds. On failure, the cached contents
			// stay as they were.
			req.run();
		}
		catch (Exception e)
		{
			LOGGER.error("Failed to remove entries from List [" + list.getListKey().name() + "] for User ["+session.getUserID()+"]!", e);

			throw e;
		}
		//Clear cache
		resetCachedList(list.getListKey().name());
		
		notifyListeners(list);
	}	
	
	/**
	 * remove specific list and its entries from cache
	 * @param strKey - key of the specified list 
	 */
	public void resetCachedList(String strKey)
	{
		// All infos are dropped because entry counts and modification dates may have changed. Only
		// this one list's entries are dropped.
		m_CachedListInfos = null;
		m_CachedLists.remove(strKey);
	}
	
	/**
	 * remove all caches
	 */
	public void resetCache() {
		m_CachedListInfos = null;
		m_CachedLists.clear();
	}

	/**
	 * Check Lists and notify all listeners if document is part and changed
	 * @param sessionInfo - To get infos of the session
	 * @param changedDocumentDtdn - Changed document information
	 */
	public void handleDocumentChangedOnServer(AbstractSessionInfo sessionInfo, DTDN changedDocumentDtdn)
	{
		if (changedDocumentDtdn == null)
		{
			return;
		}
		
		List<IDocListInfo> docListInfos = null;
		try
		{
			docListInfos = getListInfos(sessionInfo);
		}
		catch (RequestException requestException)
		{
			LOGGER.atWarn().log("Failed to update document lists due to problems accessing list information", requestException);
			return;
		}
		
		if (docListInfos != null && !docListInfos.isEmpty())
		{
			final List<IDocListInfo> changedDocListInfos = new ArrayList<>();
			
			for (IDocListInfo docListInfo : docListInfos)
			{
				// Only lists already cached are checked. Uncached lists are loaded fresh on their
				// next access anyway.
				final IDocList docList = m_CachedLists.get(docListInfo.getListKey().name());
				if (docList != null)
				{
					for (IDocListEntry docListEntry : docList.getDocListEntries())
					{
						if (docListEntry.getDocType().equals(changedDocumentDtdn.getDocType()) &&
							docListEntry.getDocNumber().equals(changedDocumentDtdn.getDocNumber()))
						{
							changedDocListInfos.add(docListInfo);
							
							// Each list is added at most once, even if the document appears in it
							// several times.
							break;
						}
					}
				}
			}
			
			// Runs five seconds later on the scheduler thread. It drops only the affected lists'
			// entries, not the infos, and then notifies for each list.
			m_scheduledExecutorService.schedule(() ->
			{
				for (IDocListInfo changedDocListInfo : changedDocListInfos)
				{
					// Remove document list from cache that was changed
					m_CachedLists.remove(changedDocListInfo.getListKey().name());
					notifyListeners(changedDocListInfo);
				}
			}, 5, TimeUnit.SECONDS);
		}
	}

	/**
	 * add listener on the document list change
	 *
	 * @param listener - IDocListChangeListener object
	 */
	public void addListener(IDocListChangeListener listener)
	{
		synchronized(m_Listeners)
		{
			m_Listeners.add(listener);
		}
	}
	/**
	 * remove listener on the document list change
	 *
	 * @param listener - IDocListChangeListener object
	 */
	public void removeListener(IDocListChangeListener listener)
	{
		synchronized(m_Listeners)
		{
			m_Listeners.remove(listener);
		}
	}
	
	/**
	 * notify when there is a change on list
	 *
	 * @param changedListInfo - new list detail
	 */
	private void notifyListeners(IDocListInfo changedListInfo)
	{
		List<IDocListChangeListener> listenersCopy;
		synchronized(m_Listeners)
		{
			// Snapshot taken under the lock. Listeners run outside the lock and may add or remove
			// listeners while being notified.
			listenersCopy = List.copyOf(m_Listeners);
		}
		
		for (IDocListChangeListener listener : listenersCopy)
		{
			listener.docListChanged(changedListInfo);
		}
	}
	
	/**
	 * Access to the singelton instance of the DocListManager. If the instance is not already created, one is constructed.  
	 * @return Singleton instance of DocListManager
	 */
	public static DocListManager getInstance()
	{
		// Lazy singleton using double-checked locking on the volatile field.
		if(s_Instance == null)
		{
			synchronized(DocListManager.class)
			{
				if(s_Instance == null)
				{
					s_Instance = new DocListManager();
				}
			}
		}
		return s_Instance;
	}
}
