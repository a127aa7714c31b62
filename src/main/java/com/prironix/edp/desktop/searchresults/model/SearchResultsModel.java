package com.prironix.edp.desktop.searchresults.model;

import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.ui.search.model.SearchModel;

import java.util.HashMap;

import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * This class can be used to get information of the query result and
 * to request them from server.<br>
 * Requested results are kept in the memory until a new query has been started.
 *
 */
public class SearchResultsModel
			extends AbstractNotifyingModel
			implements IModelChangedListener, EventHandler {

	/**
	 * Static query result used when result information could not be retrieved
	 */
	public static final QueryResult QUERYRESULT_EMPTY = new EmptyQueryResult();

	/**
	 * Identifier for the listener about empty query results or request further
	 * ones from server
	 */
	public static final String LISTENER_EMPTY_RESULT = "Empty_Result_Listener"; //$NON-NLS-1$

	/**
	 * lock to make creation of singleton is thread safe
	 */
	private static final Object CLASS_LOCK = SearchResultsModel.class;

	/**
	 * Single instance (singleton pattern) of the search results model.
	 */
	private static volatile SearchResultsModel s_Instance = null;

	/**
	 * Mapping between DOCTYP/DOCNUM and index.
	 */
	private final HashMap<String, Integer> m_DocNumDocTypToQueryResultIndex = new HashMap<>();

	/**
	 * Mapping between index and the query result.
	 */
	private final HashMap<Integer,QueryResult> m_queryResults = new HashMap<>();

	/**
	 * registration for the event broker
	 */
	private final ServiceRegistration<?> m_eventBrokerRegistration;


	/**
	 * Default constructor is private because singleton pattern.
	 */
	private SearchResultsModel(){
		super();
		// The listener registers itself with this model in its constructor; that registration is
		// the only reference kept to it.
		new ResultsChangedListener(this);
		// Any search change clears all cached results through modelChanged.
		SearchModel.getInstance().addSearchChangedListener(this);

		//register to event broker
		m_eventBrokerRegistration = EventBrokerManager.getInstance()
			.getEventBroker()
			.subscribe("com/prironix/edp/desktop/core/restart", this); //$NON-NLS-1$
	}

	/**
	 * Deletes the mapping between the specific index and the query result.
	 */
	public void clearQueryResults(){
		m_queryResults.clear();
		// Both maps are cleared together, so no key remains pointing to an index without a result.
		m_DocNumDocTypToQueryResultIndex.clear();
	}

	/**
	 * Gets the result by the specified index.
	 * @param iIndex The index in the result list.
	 * @return The result at the specified index.
	 */
	public QueryResult getResult(final int iIndex){

		return m_queryResults.get(iIndex);
	}

	/**
	 * Sets the result to the specified index.
	 * @param iIndex The index in the result list.
	 * @param qR The result.
	 */
	public void addResult(final int iIndex, final QueryResult qR){
		// First write wins. An index that already has a result, even a QUERYRESULT_EMPTY
		// placeholder, is left as is until clearQueryResults runs.
		if (m_queryResults.get(iIndex)==null){
			m_queryResults.put(iIndex, qR);

			// The key is doc type and number joined without a separator, e.g. "A" and "12" give
			// "A12". getDocIndexByDocNumDocTyp must build it the same way.
			m_DocNumDocTypToQueryResultIndex.put(qR.getDocType() + qR.getDocNumber(), iIndex);
		}
	}

	/**
	 * Gets the query result at the specified index, requesting it from the server if needed.
	 * @param iIndex The index in the result list.
	 * @return The query result, or {@link #QUERYRESULT_EMPTY} if it could not be retrieved.
	 */
	public QueryResult getQueryResultDetails(final int iIndex){
		QueryResult qR = m_queryResults.get(iIndex);

		/*
		 * If query result is null notify the listener that an empty/undefined
		 * query result was detected.
		 */
		if(qR == null) {
			// The listener fetches a page synchronously, so the second lookup sees the fetched
			// results. If the index is still missing, the placeholder is returned instead of null.
			notifyListeners(
					SearchResultsModel.LISTENER_EMPTY_RESULT,
					new ResultsChangedEvent(iIndex));
			qR = m_queryResults.get(iIndex);
		}

		if(qR == null) {
			qR = QUERYRESULT_EMPTY;
		}

		return qR;
	}

	/**
	 * Gets the value of a specified index.
	 * @param iIndex The index in the result list.
	 * @return The value at the specified index.
	 */
	private IDTDN getDocValues(final int iIndex) {

		QueryResult qR = m_queryResults.get(iIndex);

		/*
		 * If query result is null notify the listener that an empty/undefined
		 * query result was detected.
		 */
		if(qR == null) {
			// Unlike getQueryResultDetails, a miss after the fetch gives null. A placeholder
			// stored by the fetch still yields a DTDN.
			notifyListeners(
					SearchResultsModel.LISTENER_EMPTY_RESULT,
					new ResultsChangedEvent(iIndex));
			qR = m_queryResults.get(iIndex);
		}

		if(qR != null) {
			return new DTDN(qR.getDocType(), qR.getDocNumber());
		}
		return null;
	}

	/**
	 * Gets the index in the query result by a given <b>DTDN</b> object.
	 * @param dtdn <b>DTDN</b> object representing the value of the query result.
	 * @return The index of the specific result.
	 */
	public int getDocIndexByDocNumDocTyp(final IDTDN dtdn) {
		// -1 means the document is not among the loaded results. This lookup never triggers a
		// fetch.
		int iRes = - 1;
		Integer index = m_DocNumDocTypToQueryResultIndex.get(
				dtdn.getDocType() + dtdn.getDocNumber());
		if(index != null) {
			iRes = index;
		}

		return iRes;
	}

	/**
	 * Gets the value of the first document in the result set (index 1).
	 * @return The value of the first document in the result set.
	 */
	public IDTDN getFirstDoc() {
		return getDocValues(1);
	}

	/**
	 * Gets the value of the last document in the result set
	 * (based on the total number of hits).
	 * @return The value of the last document in the result set.
	 */
	public IDTDN getLastDoc() {
		// Indices start at 1, so the total hit count is the index of the last result.
		int iLastIndex = SearchModel.getInstance().getTotalHits();

		return getDocValues(iLastIndex);
	}

	/**
	 * Gets the value of the previous document in the result set related to the
	 * specified index.
	 * @param curDTDN <b>DTDN</b> object representing the value of the query result.
	 * @return The value of the previous document in the result set.
	 */
	public IDTDN getPreviousDoc(final IDTDN curDTDN) {

		int iIndex = getDocIndexByDocNumDocTyp(curDTDN);

		// Index 1 has no predecessor, and -1 for an unknown document also ends here; both give
		// null.
		if(iIndex > 1){
			return getDocValues(iIndex - 1);
		}
		return null;
	}

	/**
	 * Gets the value of the next document in the result set related to the
	 * specified index.
	 * @param curDTDN <b>DTDN</b> object representing the value of the query result.
	 * @return The value of the next document in the result set.
	 */
	public IDTDN getNextDoc(final IDTDN curDTDN) {
		int iIndex = getDocIndexByDocNumDocTyp(curDTDN);
		// Gives null at the last hit and for documents not in the index map.
		if(iIndex < SearchModel.getInstance().getTotalHits()
				&& iIndex > -1){
			return getDocValues(iIndex + 1);
		}
		return null;
	}

	/**
	 * Gets the value of the document of the specified index.
	 * @param iIndex The index of the document in the result set.
	 * @return <b>DTDN</b> object representing the value of the query result.
	 */
	public IDTDN getDtDnByIndex(int iIndex){
		return getDocValues(iIndex);
	}

	/**
	 * On a new search all results shall be cleaned.
	 */
	@Override
	public void modelChanged(ModelChangeEvent e) {
		clearQueryResults();
	}

	/**
	 * Removes the search listener and unregisters the event broker registration.
	 */
	@Override
	protected void dispose() {
		// Detaches from the search model and the event broker, so a disposed instance no longer
		// reacts to searches or restarts.
		super.dispose();

		SearchModel.getInstance().removeSearchChangedListener(this);

		//unregister the event broker
		m_eventBrokerRegistration.unregister();
	}

	/**
	 * Event handler for restart event.
	 */
	@Override
	public void handleEvent(Event event) {
		if(event.getTopic().equals("com/prironix/edp/desktop/core/restart")){ //$NON-NLS-1$
			// Disposes this instance and clears the singleton, so the next getInstance builds a
			// fresh model with empty caches.
			resetSingleton();
		}
	}

	/**
	 * Resets the singleton to its start state and disposes the previous instance.<br>
	 * Called on the restart event.
	 */
	public static void resetSingleton() {
		synchronized(CLASS_LOCK) {
			// The field is cleared inside the lock before dispose, so a getInstance that enters
			// the lock afterwards creates a new instance.
			SearchResultsModel instance = s_Instance;
			s_Instance = null;
			if (instance != null) {
				instance.dispose();
			}
		}
	}

	/**
	 * Gets the single instance of this class, creating it on first use.<br>
	 * The creation is guarded by a lock.
	 * @return The single instance of this class.
	 */
	public static SearchResultsModel getInstance() {
		// The lock is taken only while no instance exists; the check inside it keeps creation to
		// one instance.
		SearchResultsModel res = s_Instance;
		if (res == null) {
			synchronized(CLASS_LOCK) {
				if (s_Instance == null) {
					// The constructor registers listeners and subscribes to the restart topic, so
					// it must run only once per instance.
					s_Instance = new SearchResultsModel();
				}
				res = s_Instance;
			}
		}
		return res;
	}

}
