/*
 * Caches query-list metadata and per-key query-list contents in one process-wide instance, loading
 * them from the server through request objects on first access. Reads go through
 * getCachedQueryListInfos or getCachedQueryList, which check the cache without a lock and then
 * check again under the instance lock before sending a request. Writes send a save or delete
 * request, then invalidate the affected cache entries and notify registered listeners, whether or
 * not the request threw. The cache is not keyed by session, so the session of whichever caller
 * loads an entry decides its content for all callers until invalidation.
 */
package com.prironix.edp.commons.worklists.model;

import com.prironix.edp.clientsession.requests.implementations.worklists.DeleteQueryListEntriesRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetQueryListInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetQueryListRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.SaveQueryListEntriesRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class QueryListManager {

	private static final Logger LOGGER = LogManager.getLogger(QueryListManager.class);

	/**
	 * Assigned only once, under the class lock; volatile so that a thread passing the unlocked
	 * check sees a fully constructed instance.
	 */
	private static volatile QueryListManager	s_instance;

	/**
	 * Null means not loaded; either invalidation method sets it back to null.
	 */
	private volatile List<IQueryListInfo> m_cachedQueryListInfos = null;
	/**
	 * A synchronized map because getCachedQueryList reads it before taking the instance lock.
	 */
	private final Map<QueryListKey, IQueryList>	m_cachedLists;
	/**
	 * Guarded by its own monitor in add, remove and notify.
	 */
	private final List<IQueryListChangeListener> m_queryListChangeListener;

	public interface IQueryListChangeListener {

		void queryListChanged(final QueryListKey changedQueryListKey);

	}

	private QueryListManager() {
		m_cachedLists = Collections.synchronizedMap(new HashMap<QueryListKey, IQueryList>());
		m_queryListChangeListener = new ArrayList<IQueryListChangeListener>();
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each creating one.
	 */
	public static QueryListManager getInstance() {
		if(s_instance == null) {

			synchronized (QueryListManager.class) {
				if(s_instance == null) {
					s_instance = new QueryListManager();
				}
			}

		}

		return s_instance;
	}

	/**
	 * Loads the info list if needed and returns the first info whose key is the same reference as
	 * queryListKey, or null when none matches.
	 */
	public IQueryListInfo getListInfo(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey) throws RequestException {

		return getCachedQueryListInfos(sessionInfo).stream()
				.filter(list -> list.getListKey() == queryListKey)
				.findAny()
				.orElse(null);

	}

	public IQueryList getList(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey) throws RequestException {
		return getCachedQueryList(sessionInfo, queryListKey);
	}

	public void addEntriesToQueryList(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey, final List<IQueryListEntry> entries)
			throws DocListManager.ListLimitExceededException, RequestException {

		// An empty list returns at once, with no request, no cache change and no notification.
		if(entries.isEmpty()) {
			return;
		}

		// The finally block runs after success or failure, so the next read always reloads this
		// list from the server.
		try {
			requestAddEntriesToQueryList(sessionInfo, queryListKey, entries);
		} finally {
			invalidateQueryListCache(queryListKey);
			notifyListeners(queryListKey);
		}

	}

	public void removeEntriesFromQueryList(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey, final List<IQueryListEntry> entries)
			throws RequestException {

		if(entries.isEmpty()) {
			return;
		}

		try {
			requestRemoveEntriesFromQueryList(sessionInfo, queryListKey, entries);
		} finally {
			invalidateQueryListCache(queryListKey);
			notifyListeners(queryListKey);
		}

	}

	/**
	 * Fetches the current list, loading it if uncached, and deletes all of its entries in one
	 * request; a list with no entries ends in the early return of removeEntriesFromQueryList, so
	 * listeners are not notified.
	 */
	public void clearQueryList(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey) throws RequestException {

		IQueryList queryList = getList(sessionInfo, queryListKey);

		if (queryList != null) {
			removeEntriesFromQueryList(sessionInfo, queryListKey, queryList.getQueryListEntries());
		}

	}

	/**
	 * Drops the whole info list but only this key's cached list; lists for other keys stay cached.
	 */
	public void invalidateQueryListCache(final QueryListKey queryListKey) {

		synchronized (this) {

			m_cachedQueryListInfos = null;

			m_cachedLists.remove(queryListKey);
		}

	}

	public void invalidateCaches() {

		synchronized (this) {
			m_cachedQueryListInfos = null;
			m_cachedLists.clear();
		}

	}


	public void addQueryListChangeListener(final IQueryListChangeListener listener) {

		synchronized (m_queryListChangeListener) {
			m_queryListChangeListener.add(listener);
		}

	}

	public void removeQueryListChangeListener(final IQueryListChangeListener listener) {

		synchronized (m_queryListChangeListener) {
			m_queryListChangeListener.remove(listener);
		}

	}

	private List<IQueryListInfo> getCachedQueryListInfos(final AbstractSessionInfo sessionInfo) throws RequestException {

		// Reads the volatile field once into a local, so the null check and the return use the
		// same value.
		List<IQueryListInfo> queryListInfos = m_cachedQueryListInfos;

		if(queryListInfos == null) {

			// FISHY: lock granularity

			synchronized (this) {

				queryListInfos = m_cachedQueryListInfos;

				if(queryListInfos == null) {
					// The empty list returned for a session without a user ID is cached as well,
					// so later calls get it until an invalidation.
					queryListInfos = requestQueryListInfos(sessionInfo);
					m_cachedQueryListInfos = queryListInfos;
				}
			}
		}

		return queryListInfos;

	}

	private IQueryList getCachedQueryList(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey) throws RequestException {

		IQueryList savedQueryList = m_cachedLists.get(queryListKey);

		if(savedQueryList == null) {

			// FISHY: lock granularity

			synchronized (this) {

				savedQueryList = m_cachedLists.get(queryListKey);

				if(savedQueryList == null) {
					// Only non-null lists are stored, since requestQueryList throws rather than
					// return null.
					savedQueryList = requestQueryList(sessionInfo, queryListKey);
					m_cachedLists.put(queryListKey, savedQueryList);
				}
			}
		}

		return savedQueryList;

	}

	private List<IQueryListInfo> requestQueryListInfos(final AbstractSessionInfo sessionInfo) throws RequestException {

		if (sessionInfo.getUserID() == null) {
			LOGGER.error("Session user is missing (userID is -null-)");
			return Collections.emptyList();
		}

		final GetQueryListInfosRequest getQueryListInfosRequest = new GetQueryListInfosRequest(sessionInfo);

		try {

			getQueryListInfosRequest.run();

			return getQueryListInfosRequest.getQueryListInfos();

		} catch (final Exception exception) {
			// Every failure from running the request is logged and rethrown as a RequestException
			// that keeps the cause.
			LOGGER.error("Failed to load QuerInfos for User [" + sessionInfo.getUserID() + "]!", exception);
			throw new RequestException("Failed to load List-Infos! See technical log for further details.", exception);
		}

	}

	private IQueryList requestQueryList(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey) throws RequestException {

		final String strListKey = queryListKey.name();

		final GetQueryListRequest getQueryListRequest = new GetQueryListRequest(sessionInfo);
		getQueryListRequest.setListKey(queryListKey.name());

		try {

			getQueryListRequest.run();

			final IQueryList queryList = getQueryListRequest.getQueryList();

			// The RequestException thrown here is caught by the catch below and wrapped in a
			// second RequestException.
			if (queryList == null) {
				final String strMessage = String.format("Failed to load query list -> response does not contain a query list (listKey: %s, sessionUserId: %s)",
						strListKey, sessionInfo.getUserID());
				throw new RequestException(strMessage);
			}

			return queryList;

		} catch (final Exception exception) {
			final String strMessage = String.format("Failed to load query list (listKey: %s, sessionUserId: %s)", strListKey, sessionInfo.getUserID());
			throw new RequestException(strMessage, exception);
		}
	}

	private void requestAddEntriesToQueryList(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey, final List<IQueryListEntry> entries)
			throws DocListManager.ListLimitExceededException, RequestException {

		final String strListKey = queryListKey.name();
		final SaveQueryListEntriesRequest saveQueryListEntriesRequest = new SaveQueryListEntriesRequest(sessionInfo);
		saveQueryListEntriesRequest.setListKey(strListKey);
		saveQueryListEntriesRequest.setQueryListEntries(entries);

		try {

			saveQueryListEntriesRequest.run();

		} catch (final DocListManager.ListLimitExceededException listLimitExceededException) {

			// list limit
			LOGGER.debug(String.format("Unable to add all entries to query list due to list limit (listKey: %s, sessionUserId: %s)",
					strListKey, sessionInfo.getUserID()));

			// Rethrown unchanged; this catch comes before the generic one, so callers receive the
			// limit exception rather than a wrapped RequestException.
			throw listLimitExceededException;

		} catch (final Exception exception) {
			final String strMessage = String.format("Failed to add entries to query list (listKey: %s, sessionUserId: %s)",
					strListKey, sessionInfo.getUserID());
			throw new RequestException(strMessage, exception);
		}

	}

	private void requestRemoveEntriesFromQueryList(final AbstractSessionInfo sessionInfo, final QueryListKey queryListKey, final List<IQueryListEntry> entries)
			throws RequestException {

		final String strListKey = queryListKey.name();
		final DeleteQueryListEntriesRequest deleteQueryListEntriesRequest = new DeleteQueryListEntriesRequest(sessionInfo);
		deleteQueryListEntriesRequest.setListKey(strListKey);
		deleteQueryListEntriesRequest.setQueryListEntries(entries);

		try {

			deleteQueryListEntriesRequest.run();

		} catch (final Exception exception) {
			final String strMessage = String.format("Failed to remove entries form query list (listKey: %s, sessionUserId: %s)", strListKey, sessionInfo.getUserID());
			throw new RequestException(strMessage, exception);
		}
	}

	/**
	 * Calls the listeners in registration order on the calling thread while holding the list
	 * monitor, so an add or remove from another thread waits until notification ends.
	 */
	private void notifyListeners(final QueryListKey changedQueryListKey) {
		synchronized (m_queryListChangeListener) {
			for(IQueryListChangeListener currentListener : m_queryListChangeListener) {
				currentListener.queryListChanged(changedQueryListKey);
			}
		}
	}

}
