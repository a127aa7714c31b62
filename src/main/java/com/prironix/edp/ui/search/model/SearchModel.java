/*
 * Keeps the client's current search as a lazily created singleton: its query elements, total hit
 * count, search time, sort option and a bounded history of past queries. Each edit goes through
 * handleSearchChange, which fires a search-changed event and then synchronously sends a
 * SearchDefineRequest on the active session. On success, setSearchDefineResult stores the server's
 * elements and count, records a history snapshot, and fires define-completed and, when something
 * differs or the caller forces it, result-changed. Sort options live in a static list of two
 * modified-date options plus the session's own, and the chosen option is stored per database URL
 * and user. Restart and login events reload the sort settings, and a restart also drops the
 * singleton so the next getInstance builds a new one.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.clientsession.requests.implementations.search.SearchDefineRequest;
import com.prironix.edp.clientsession.requests.implementations.search.SearchDefineResult;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.ui.core.Activator;
import com.prironix.edp.ui.osgi.EventBrokerManager;
import com.prironix.edp.ui.preferences.EDPUIPreferenceStore;
import com.prironix.edp.ui.search.SearchviewMessages;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class SearchModel extends AbstractNotifyingModel implements ISearchModel, EventHandler
{
	/**
	 * Monitor for creating and resetting s_instance in getInstance and handleEvent.
	 */
	private static final Object CLASS_LOCK = SearchModel.class;
	// Listener:
	private static final String LISTENER_SEARCH_CHANGED = "SearchChange";
	/**
	 * These keys, with LISTENER_SEARCH_CHANGED above, select a listener group in
	 * AbstractNotifyingModel; each notify method below fires exactly one group.
	 */
	private static final String LISTENER_SEARCH_DEFINE_COMPLETED = "SearchdefineChange";
	private static final String LISTENER_SEARCH_RESULT_CHANGED = "SearchResultChange";
	private static final String LISTENER_HISTORY_CHANGED = "HistoryChange";
	// Query history:
	private static final int HISTORY_LIMIT = 60;
	// Sort options:
	private static final String SORT_MODIFIED_ASC_LABEL = SearchviewMessages.getInstance().getStaticText(
			"SearchModel_sortoptionlabel_editedasc"); //$NON-NLS-1$
	/**
	 * Static fields initialize in text order, so each label constant must stay above the
	 * SortOption that uses it, or the option would be built with a null label. This option is also
	 * the fallback in initSortOption.
	 */
	public final static SortOption SORT_MODIFIED_ASC = new SortOption("DID", "asc", SORT_MODIFIED_ASC_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
	private static final String SORT_MODIFIED_DESC_LABEL = SearchviewMessages.getInstance().getStaticText(
			"SearchModel_sortoptionlabel_editeddesc"); //$NON-NLS-1$
	public final static SortOption SORT_MODIFIED_DESC = new SortOption("DID", "desc", SORT_MODIFIED_DESC_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Shared by all instances; initSortOptions replaces it with a new list, so a list returned
	 * earlier by getSortOptions keeps its old contents.
	 */
	private static List<SortOption> s_sortOptions = new ArrayList<SortOption>();
	// The singleton:
	private static volatile SearchModel s_instance = null;
	// Query history:
	private final LinkedList<QueryInfoSnapshot> m_History;
	// current search data:
	private List<QueryElement> m_queryElements;
	/**
	 * Null until the first result is stored.
	 */
	private Instant m_searchTime = null;
	/**
	 * -1 until a result is stored; since setSearchDefineResult treats any difference in count as a
	 * change, the first result with a count other than -1 fires result-changed.
	 */
	private int m_iTotalQEHits = -1;
	/**
	 * Null until initSortOption runs, either directly or through getSortOption.
	 */
	private SortOption m_SortOption;
	// DB and username:
	private String m_strDbUrl;
	/**
	 * Together with m_strDbUrl, the key under which the preference store keeps the last sort
	 * option, so setDbUrlAndUsername has to run before initSortOption or setSortOption to read or
	 * write the right entry.
	 */
	private String m_strUsername;
	// search option for tree selections (= improve/refine search):
	private boolean m_bImprovedSearch;
	// To support a reset of the singleton, this service registration is needed:
	ServiceRegistration<?> m_eventBrokerRegistration;
	ServiceRegistration<?> m_loginEventRegistration;

	/**
	 * Singleton
	 */
	private SearchModel()
	{
		m_History = new LinkedList<QueryInfoSnapshot>();
		m_queryElements = new Vector<QueryElement>();
		// Runs once per singleton under CLASS_LOCK; it needs an active session, because
		// initSortOptions reads that session's sort options.
		m_eventBrokerRegistration = EventBrokerManager.getInstance().getEventBroker()
				.subscribe("com/prironix/edp/desktop/core/restart", this); //$NON-NLS-1$
		m_loginEventRegistration = EventBrokerManager.getInstance().getEventBroker()
				.subscribe("com/prironix/edp/desktop/core/login", this); //$NON-NLS-1$
		ISsyViewSettings viewSettings = new SsyViewSettings("ToggleImproveSearchHandler", Activator.getDefault()); //$NON-NLS-1$
		// Decides whether setTreeQueryElements keeps non-tree elements; false when nothing is
		// stored.
		m_bImprovedSearch = viewSettings.getBoolean("RefineSearch", false); //$NON-NLS-1$
		initSortOptions();
	}

	/**
	 * The two modified-date options come first, then the session's; e.g. with three session
	 * options the list has five entries, with SORT_MODIFIED_ASC at index 0.
	 */
	private static void initSortOptions()
	{
		s_sortOptions = new ArrayList<SortOption>();
		s_sortOptions.add(SORT_MODIFIED_ASC);
		s_sortOptions.add(SORT_MODIFIED_DESC);
		EDPSessionInfo session = EDPSessionManager.getActiveSession();
		s_sortOptions.addAll(session.getSortOptions());
	}

	@Override
	public List<SortOption> getSortOptions()
	{
		if (s_sortOptions.isEmpty())
		{
			initSortOptions();
		}
		return s_sortOptions;
	}

	@Override
	public SortOption getSortOptionByUniqueKey(String strUniqueKey)
	{
		if (s_sortOptions.isEmpty())
		{
			initSortOptions();
		}
		// Linear search returning the first option with an equal unique key, or null when none
		// matches.
		for (SortOption curSortOption : s_sortOptions)
		{
			if (curSortOption.getUniqueKey().equals(strUniqueKey))
			{
				return curSortOption;
			}
		}
		return null;
	}

	@Override
	public void initSortOption()
	{
		// Restores the option last stored for this database URL and user; if that key matches no
		// current option, e.g. one the session no longer offers, SORT_MODIFIED_ASC is used.
		m_SortOption = getSortOptionByUniqueKey(
				EDPUIPreferenceStore.getInstance().getLastSortConfig(m_strDbUrl, m_strUsername));
		if (m_SortOption == null)
		{
			m_SortOption = SORT_MODIFIED_ASC;
		}
	}

	@Override
	public void setSortOption(SortOption sortOption)
	{
		m_SortOption = sortOption;
		// The key is stored before the search reruns, so the choice is kept even when the request
		// fails; sortOption must not be null, as its key is read here.
		EDPUIPreferenceStore.getInstance().updateLastSortConfig(sortOption.getUniqueKey(), m_strDbUrl, m_strUsername);
		handleSearchChange();
	}

	@Override
	public SortOption getSortOption()
	{
		if (m_SortOption == null)
		{
			initSortOption();
		}
		return m_SortOption;
	}

	@Override
	public void setSearchDefineResult(List<QueryElement> queryElements, int iTotalHits)
	{
		setSearchDefineResult(queryElements, iTotalHits, false);
	}

	private void setSearchDefineResult(List<QueryElement> queryElements, int iTotalHits,
			boolean bForceSearchResultChangeEvent)
	{
		// Counts as changed when the hit count differs or, if equal, when hasChanged finds a
		// different element list; e.g. the same elements with hits going from 10 to 12 fires
		// result-changed without comparing elements.
		boolean bChanged = false;
		if (m_iTotalQEHits != iTotalHits)
		{
			bChanged = true;
		}
		// Time and count are updated even when queryElements is null; the element list and history
		// then stay as they are.
		m_searchTime = Instant.now();
		m_iTotalQEHits = iTotalHits;
		if (queryElements != null)
		{
			if (!bChanged)
			{
				// Must run before the assignment below, since it compares against the old list.
				bChanged = this.hasChanged(queryElements);
			}
			// The passed list itself becomes the working list, so later add and delete calls
			// change that object.
			m_queryElements = queryElements;
			saveQuery();
		}
		// Define-completed fires for every stored result, result-changed only on a change or when
		// forced by setTreeQueryElements.
		notifySearchDefineCompleted();
		if (bChanged || bForceSearchResultChangeEvent)
		{
			notifySearchResultChanged();
		}
	}

	@Override
	public void clearQueryElements(boolean bNotify)
	{
		// With bNotify false nothing is sent, which lets setTreeQueryElements clear and refill
		// before a single request.
		m_queryElements.clear();
		if (bNotify)
		{
			handleSearchChange();
		}
	}

	@Override
	public void deleteQueryElementAt(int iIndex)
	{
		m_queryElements.remove(iIndex);
		handleSearchChange();
	}

	@Override
	public void deleteQueryElement(QueryElement ele)
	{
		// No request is sent when the element wasn't in the list.
		if (m_queryElements.remove(ele))
		{
			handleSearchChange();
		}
	}

	@Override
	public void addQueryElements(List<QueryElement> eles)
	{
		m_queryElements.addAll(eles);
		handleSearchChange();
		focusSearchResultsView();
	}

	@Override
	public List<QueryElement> getQueryElements()
	{
		// Returns the live list, not a copy; changes made through it send no request and fire no
		// event.
		return m_queryElements;
	}

	@Override
	public void setQuery(List<QueryElement> elements)
	{
		// Refills the existing list object in place rather than replacing it.
		m_queryElements.clear();
		for (QueryElement qE : elements)
		{
			m_queryElements.add(qE);
		}
		handleSearchChange();
		focusSearchResultsView();
	}

	@Override
	public List<QueryInfoSnapshot> getHistory()
	{
		// Live list, newest snapshot first.
		return m_History;
	}

	@Override
	public void clearHistory()
	{
		m_History.clear();
		notifyHistoryChanged();
	}

	@Override
	public void deleteFromHistory(QueryInfoSnapshot qInfo)
	{
		if (m_History.remove(qInfo))
		{
			notifyHistoryChanged();
		}
	}

	private void saveQuery()
	{
		// Copies the element references into a new list so later edits to m_queryElements don't
		// alter the snapshot; the elements themselves are shared.
		List<QueryElement> list = new Vector<QueryElement>();
		for (QueryElement curQE : m_queryElements)
		{
			list.add(curQE);
		}
		// Newest first; adding a 61st snapshot drops the oldest, so at most HISTORY_LIMIT remain.
		m_History.addFirst(new QueryInfoSnapshot(list, m_iTotalQEHits));
		if (m_History.size() > HISTORY_LIMIT)
		{
			m_History.removeLast();
		}
		notifyHistoryChanged();
	}

	@Override
	public void addSearchChangedListener(IModelChangedListener listener)
	{
		addModelChangedListener(LISTENER_SEARCH_CHANGED, listener);
	}

	@Override
	public void addSearchDefineCompletedListener(IModelChangedListener listener)
	{
		addModelChangedListener(LISTENER_SEARCH_DEFINE_COMPLETED, listener);
	}

	@Override
	public void addSearchResultChangedListener(IModelChangedListener listener)
	{
		addModelChangedListener(LISTENER_SEARCH_RESULT_CHANGED, listener);
	}

	@Override
	public void removeSearchChangedListener(IModelChangedListener listener)
	{
		removeModelChangedListener(LISTENER_SEARCH_CHANGED, listener);
	}

	@Override
	public void removeSearchDefineCompletedListener(IModelChangedListener listener)
	{
		removeModelChangedListener(LISTENER_SEARCH_DEFINE_COMPLETED, listener);
	}

	@Override
	public void removeSearchResultChangedListener(IModelChangedListener listener)
	{
		removeModelChangedListener(LISTENER_SEARCH_RESULT_CHANGED, listener);
	}

	@Override
	public void addHistoryChangedListener(IModelChangedListener listener)
	{
		addModelChangedListener(LISTENER_HISTORY_CHANGED, listener);
	}

	@Override
	public void removeHistoryChangedListener(IModelChangedListener listener)
	{
		removeModelChangedListener(LISTENER_HISTORY_CHANGED, listener);
	}

	@Override
	public Instant getSearchTime()
	{
		return m_searchTime;
	}

	@Override
	public int getTotalHits()
	{
		return m_iTotalQEHits;
	}

	@Override
	public void setTreeQueryElements(List<QueryElement> queryElements)
	{
		// With refine search on, only earlier tree elements are replaced and the other elements
		// stay; with it off, the whole query is replaced. New tree elements go to the front: [tree
		// A, text B] plus new [tree C] becomes [C, B] with refine on, and [C] with it off.
		if (m_bImprovedSearch)
		{
			clearCurrentTreeQueryElements();
		}
		else
		{
			clearQueryElements(false);
		}
		m_queryElements.addAll(0, queryElements);
		// Forces result-changed even if the server returns the same elements and count.
		handleSearchChange(true);
		focusSearchResultsView();
	}

	private void clearCurrentTreeQueryElements()
	{
		// Collects first and removes afterwards, because removing inside the for-each loop over a
		// Vector or ArrayList throws ConcurrentModificationException.
		List<QueryElement> elements = new Vector<QueryElement>();
		for (QueryElement curElement : m_queryElements)
		{
			if (curElement.isTreeElement())
			{
				elements.add(curElement);
			}
		}
		m_queryElements.removeAll(elements);
	}

	private void focusSearchResultsView()
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart resultsView = page.findView("com.prironix.edp.desktop.searchresults.view.ResultsView"); //$NON-NLS-1$
		// Opens the results view if it isn't open, otherwise brings it to the front; a
		// PartInitException is dropped, leaving the already stored result untouched.
		if (resultsView == null)
		{
			try
			{
				page.showView("com.prironix.edp.desktop.searchresults.view.ResultsView"); //$NON-NLS-1$
			}
			catch (PartInitException e)
			{
			}
		}
		else
		{
			page.activate(resultsView);
		}
	}

	private void handleSearchChange(boolean bForceSearchResultChangeEvent)
	{
		// Listeners first see the edited elements with the previous hit count and search time,
		// before the blocking request runs.
		notifySearchChange();
		sendSearchDefineRequest(bForceSearchResultChangeEvent);
	}

	private void handleSearchChange()
	{
		handleSearchChange(false);
	}

	private void sendSearchDefineRequest(boolean bForceSearchResultChangeEvent)
	{
		EDPSessionInfo session = EDPSessionManager.getActiveSession();
		SearchDefineRequest searchReq = new SearchDefineRequest(session, m_queryElements, m_SortOption,
				session.requiresDocmeta());
		EdpsRequester<SearchDefineRequest> requester = new EdpsRequester<SearchDefineRequest>();
		// Blocks the caller until the reply arrives; on failure nothing is stored and neither
		// define-completed nor result-changed fires, so listeners only got search-changed.
		boolean bSuccess = requester.syncSendRequest(searchReq);
		if (bSuccess)
		{
			SearchDefineResult res = searchReq.getSearchDefineResult();
			setSearchDefineResult(res.getQueryElements(), res.getTotalHits(), bForceSearchResultChangeEvent);
		}
	}

	private void notifySearchChange()
	{
		// Each event carries the live history and element list plus the current sort, time and
		// count, so later changes show through those lists.
		notifyListeners(LISTENER_SEARCH_CHANGED,
				new SearchChangedEvent(m_History, m_queryElements, m_SortOption, m_searchTime, m_iTotalQEHits));
	}

	private void notifySearchDefineCompleted()
	{
		notifyListeners(LISTENER_SEARCH_DEFINE_COMPLETED,
				new SearchChangedEvent(m_History, m_queryElements, m_SortOption, m_searchTime, m_iTotalQEHits));
	}

	private void notifySearchResultChanged()
	{
		notifyListeners(LISTENER_SEARCH_RESULT_CHANGED,
				new SearchChangedEvent(m_History, m_queryElements, m_SortOption, m_searchTime, m_iTotalQEHits));
	}

	private void notifyHistoryChanged()
	{
		notifyListeners(LISTENER_HISTORY_CHANGED,
				new SearchChangedEvent(m_History, m_queryElements, m_SortOption, m_searchTime, m_iTotalQEHits));
	}

	private boolean hasChanged(List<QueryElement> queryElements)
	{
		boolean bChanged = false;
		// Differing sizes count as changed; otherwise elements are compared pairwise by index key
		// and descriptor until the first mismatch, so a reordering counts as changed while other
		// element properties don't.
		if (m_queryElements.size() != queryElements.size())
		{
			bChanged = true;
		}
		for (int iIndex = 0; !bChanged && iIndex < m_queryElements.size(); iIndex++)
		{
			QueryElement curElement = m_queryElements.get(iIndex);
			QueryElement element = queryElements.get(iIndex);
			String strCurIndexKey = curElement.getIndex().getKey();
			String strIndexKey = element.getIndex().getKey();
			String strCurDescriptor = curElement.getDescriptor();
			String strDescriptor = element.getDescriptor();
			if (strCurIndexKey.compareTo(strIndexKey) != 0 || strCurDescriptor.compareTo(strDescriptor) != 0)
			{
				bChanged = true;
			}
		}
		return bChanged;
	}

	@Override
	public void setDbUrlAndUsername(String strDbUrl, String strUsername)
	{
		m_strDbUrl = strDbUrl;
		m_strUsername = strUsername;
	}

	@Override
	public boolean isImprovedSearch()
	{
		return m_bImprovedSearch;
	}

	@Override
	public void setImprovedSearch(boolean bImprovedSearch)
	{
		// Changes only this field; it is neither stored nor does it rerun the search.
		m_bImprovedSearch = bImprovedSearch;
	}

	public static ISearchModel getInstance()
	{
		// Double-checked locking: the volatile field publishes the built instance, and the local
		// copy avoids a second volatile read on the fast path.
		ISearchModel res = s_instance;
		if (res == null)
		{
			synchronized (CLASS_LOCK)
			{
				if (s_instance == null)
				{
					s_instance = new SearchModel();
				}
				res = s_instance;
			}
		}
		return res;
	}

	@Override
	public void handleEvent(Event event)
	{
		if (event.getTopic().equals("com/prironix/edp/desktop/core/restart")) //$NON-NLS-1$
		{
			// Unregisters this instance and clears the singleton so the next getInstance builds a
			// new model; this old instance still reloads the shared static sort list and its own
			// sort option below.
			m_eventBrokerRegistration.unregister();
			m_loginEventRegistration.unregister();
			synchronized (CLASS_LOCK)
			{
				s_instance = null;
			}
			initSortOptions();
			initSortOption();
		}
		if (event.getTopic().equals("com/prironix/edp/desktop/core/login")) //$NON-NLS-1$
		{
			// A login can bring a session with other sort options, so the list is rebuilt and the
			// stored choice reloaded.
			initSortOptions();
			initSortOption();
		}
	}

}
