/*
 * Presenter that loads the history doc list of the active session and hands it to the view. It
 * reloads both when the view is initialized and whenever the active list changes.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;

public class HistoryViewPresenter extends AbstractDocListPresenter {

    @Override
    public void handleViewInitialized() {
        showHistoryList();
    }

    @Override
    public void handleActiveListChanged() {
        showHistoryList();
    }

    protected void showHistoryList() {
        try {
            // The list is looked up by the name of the DOCLIST_HISTORY key.
            IDocList list = DocListManager.getInstance().getList(EDPSessionManager.getActiveSession(),
                    DocListKey.DOCLIST_HISTORY.name());
            getView().showListContent(list);
        } catch (RequestException e) {
            // On a failed request the view is given null content, so it does not keep showing a
            // stale list, and the error is then reported to the user.
            getView().showListContent(null);
            DocListUIManager.getInstance().showExceptionFeedback(e);
        }
    }

}
