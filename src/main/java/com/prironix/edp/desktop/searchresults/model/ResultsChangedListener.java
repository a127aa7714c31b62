package com.prironix.edp.desktop.searchresults.model;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;

/**
 * Listener on modifications to the query results model.<br>
 * Empty result fields are filled by querying them from the server.
 *
 */
public class ResultsChangedListener implements IModelChangedListener {

	/**
	 * Called when the result list is changed.<br>
	 * The event may tell, where the result list has been altered.<br>
	 * This handler is responsible for querying missing result entries from the server.<br>
	 * @param e event that tells which changes happended.
	 */
	@Override
	public void modelChanged(ModelChangeEvent e) {
		// Other event types fall back to index 0, which GetResultsRequest turns into a request
		// starting at 1.
		int i = 0;
		if (e instanceof ResultsChangedEvent event) {
			i = event.getStartIndex();
		}

		startResultsRequest(i);
	}

	/**
	 * Default constructor
	 *
	 * @param model Model which this listener listens to.
	 */
	public ResultsChangedListener(AbstractNotifyingModel model) {
		super();
		// Registers only for empty-result notifications, under the key the model uses when a
		// lookup misses.
		model.addModelChangedListener(SearchResultsModel.LISTENER_EMPTY_RESULT,this);
	}

	/**
	 * Sends a synchronous request to get the query results around the given position.<br>
	 * @param iStart The index of the result that is needed.
	 */
	private void startResultsRequest(int iStart) {
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		GetResultsRequest request = new GetResultsRequest(sessionInfo, iStart);
		EdpsRequester<GetResultsRequest> requester = new EdpsRequester<>();
		// Synchronous, so when notifyListeners returns in the model the fetched page is already
		// stored and the retry lookup can find it.
		requester.syncSendRequest(request);
	}

}
