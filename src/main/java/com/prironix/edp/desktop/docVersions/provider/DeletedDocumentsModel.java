/*
 * Lazily pages deleted-document entries from the server into a cache keyed by row index, and runs
 * restore, permanent delete and open-old-version operations on them. Filters, scope and sorting
 * live on one reusable list request. Each setter, a single-document restore and each successful
 * delete call handleModelChanged, which empties the cache, forgets the count, fetches the first
 * page again and then notifies listeners with the new total. Reads that miss the cache send a
 * synchronous request on the calling thread. Every request uses the session that was active when
 * the model was built.
 */
package com.prironix.edp.desktop.docVersions.provider;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.docVersions.Messages;
import com.prironix.edp.desktop.docVersions.RestoreDocumentException;
import com.prironix.edp.desktop.docVersions.RestoreDocumentModel;
import com.prironix.edp.desktop.requests.DocumentVersionInfoScope;
import com.prironix.edp.desktop.requests.ExtinctDocumentsRequest;
import com.prironix.edp.desktop.requests.ListDeletedDocumentsRequest;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class DeletedDocumentsModel extends AbstractNotifyingModel {
    /**
     * Listeners register under this key to receive DeletedDocumentsModelChanged events.
     */
    public static final String EVENT_MODEL_CHANGED = "DeletedDocumentsModel.changed"; //$NON-NLS-1$

    /**
     * Sparse map from absolute row index to entry; only requestDeletedDocInfo fills it, and
     * handleModelChanged empties it.
     */
    private final Map<Integer, IDocumentVersionInfo> m_cachedDocumentInfos;

    private final ListDeletedDocumentsRequest m_ListDeletedDocsRequest;

    private final EDPSessionInfo m_ActiveSession;

    private final ExtinctDocumentsRequest m_deleteRequest;

    /**
     * -1 means not yet known; it stays -1 after a failed request, so getTotalItemCount can return
     * -1.
     */
    private int m_iTotalCount = -1;

    public DeletedDocumentsModel() {
        m_ActiveSession = EDPSessionManager.getActiveSession();
        m_cachedDocumentInfos = new HashMap<Integer, IDocumentVersionInfo>();
        m_ListDeletedDocsRequest = new ListDeletedDocumentsRequest(m_ActiveSession);
        m_ListDeletedDocsRequest.setSorting(ListDeletedDocumentsRequest.Sorting.DELETED_DESC);
        m_deleteRequest = new ExtinctDocumentsRequest(m_ActiveSession);
    }

    /**
     * On a cache miss a page around the index is fetched; if that request fails or returns no row
     * at that index, null is returned.
     */
    public IDocumentVersionInfo getDeletedDocInfo(int iIndex) {
        if (!m_cachedDocumentInfos.containsKey(iIndex)) {
            requestDeletedDocInfo(iIndex);
        }
        return m_cachedDocumentInfos.get(iIndex);
    }

    public void setDocTitleFilter(String strDocTitleFilter) {
        m_ListDeletedDocsRequest.setTitle(strDocTitleFilter);
        handleModelChanged();
    }

    public void setDocTypeFilter(String strDocTypeFilter) {
        m_ListDeletedDocsRequest.setDocumentType(strDocTypeFilter);
        handleModelChanged();
    }

    public void setDocNumberFilter(String strDocNumberFilter) {
        m_ListDeletedDocsRequest.setDocumentNumber(strDocNumberFilter);
        handleModelChanged();
    }

    public void setScope(DocumentVersionInfoScope scope) {
        m_ListDeletedDocsRequest.setScope(scope);
        handleModelChanged();
    }

    public void setSorting(ListDeletedDocumentsRequest.Sorting sorting) {
        m_ListDeletedDocsRequest.setSorting(sorting);
        handleModelChanged();
    }

    private void handleModelChanged() {
        m_cachedDocumentInfos.clear();
        m_iTotalCount = -1;

        // The count was just set to -1, so getTotalItemCount sends a synchronous fetch of the page
        // starting at 0 before listeners are told; on failure they receive -1.
        notifyListeners(EVENT_MODEL_CHANGED, new DeletedDocumentsModelChanged(getTotalItemCount()));
    }

    public int getTotalItemCount() {
        if (m_iTotalCount == -1) {
            requestDeletedDocInfo(0);
        }

        return m_iTotalCount;
    }

    private void requestDeletedDocInfo(int iIndex) {
        EdpsRequester<ListDeletedDocumentsRequest> requester = new EdpsRequester<ListDeletedDocumentsRequest>();

        // load a page of entries starting a little before the requested index into the cache
        int iStartIndex = Math.max(0, iIndex - 20);
        // Worked example: index 250 gives offset 230 and caches rows 230 to 429; index 5 clamps to
        // offset 0 and caches rows 0 to 199.
        m_ListDeletedDocsRequest.setOffset(iStartIndex);
        m_ListDeletedDocsRequest.setLimit(200);

        boolean bSuccess = requester.syncSendRequest(m_ListDeletedDocsRequest);
        // On failure the cache and count keep their previous state.
        if (bSuccess) {
            Collection<IDocumentVersionInfo> requestedDocVersionInfos = m_ListDeletedDocsRequest.getDeletedDocuments();

            int iCurIndex = iStartIndex;
            for (IDocumentVersionInfo curDocVersionInfo : requestedDocVersionInfos) {
                // Keys are handed out in the order the server returns entries, starting at the
                // offset; rows already cached under the same keys are overwritten.
                m_cachedDocumentInfos.put(Integer.valueOf(iCurIndex++), curDocVersionInfo);
            }
            m_iTotalCount = m_ListDeletedDocsRequest.getTotalCount();
        }
    }

    /**
     * Inner class, so each event instance is tied to a model instance; it carries the total that
     * was computed when the event was made.
     */
    public class DeletedDocumentsModelChanged extends ModelChangeEvent {
        private final int m_iNewTotalCount;

        public DeletedDocumentsModelChanged(int iNewTotalCount) {
            m_iNewTotalCount = iNewTotalCount;
        }

        public int getNewTotalCount() {
            return m_iNewTotalCount;
        }
    }

    public void restore(List<IDocumentVersionInfo> docsToRestore, IProgressMonitor monitor) throws RestoreDocumentException {
        // One document is restored synchronously, opened in an editor and the list reloaded. Two
        // or more, or an empty list, go through the loop, where each restore is asynchronous, no
        // editor opens and the list is not reloaded.
        if (docsToRestore.size() == 1) {
            restoreInternal(docsToRestore.get(0), true);
            handleModelChanged();
        } else {
            if (monitor != null) {
                monitor.beginTask(Messages.getInstance().getStaticText("DeletedDocumentsModel_Progress_Task"),
                        docsToRestore.size());
            }
            for (IDocumentVersionInfo curDocInfo : docsToRestore) {
                if (monitor != null) {
                    monitor.subTask(curDocInfo.getTitle());

                    // An exception here stops the loop, so later documents are not restored and
                    // worked() is not called for this one.
                    restoreInternal(curDocInfo, false);

                    monitor.worked(1);
                } else {
                    restoreInternal(curDocInfo, false);
                }
            }
        }
    }

    /**
     *
     * @param docsToDelete
     * @throws ExtinctDocumentException
     */
    public void delete(List<IDocumentVersionInfo> docsToDelete) throws ExtinctDocumentException {
        EdpsRequester<ExtinctDocumentsRequest> requester = new EdpsRequester<ExtinctDocumentsRequest>();

        // A set is used, so entries sharing a DTDN produce one delete target.
        Set<DTDN> dtdnsToDelete = new HashSet<DTDN>();
        for (IDocumentVersionInfo curDocInfo : docsToDelete) {
            dtdnsToDelete.add(curDocInfo.getDTDN());
        }
        m_deleteRequest.setScope(dtdnsToDelete);

        // The boolean result is not checked; success is judged only by the response code below.
        requester.syncSendRequest(m_deleteRequest);

        if (m_deleteRequest.getResponseCode() != 200) {
            throw new ExtinctDocumentException();
        } else {
            // The request is reset and the list reloaded only after a 200 response.
            m_deleteRequest.reset();

            handleModelChanged();
        }
    }

    /**
     * Like delete, but reports failure by returning false instead of throwing.
     */
    public boolean deleteAll(DocumentVersionInfoScope scope) {
        EdpsRequester<ExtinctDocumentsRequest> requester = new EdpsRequester<ExtinctDocumentsRequest>();

        m_deleteRequest.setScope(scope);

        requester.syncSendRequest(m_deleteRequest);
        if (m_deleteRequest.getResponseCode() != 200) {
            return false;
        } else {
            m_deleteRequest.reset();

            handleModelChanged();

            return true;
        }
    }

    /**
     * bOpenEditor picks a synchronous restore followed by opening the editor, or an asynchronous
     * restore with no editor.
     */
    private void restoreInternal(IDocumentVersionInfo docInfo, boolean bOpenEditor) throws RestoreDocumentException {
        int iVersionToRestore = docInfo.getVersion();

        try {
            if (bOpenEditor) {
                RestoreDocumentModel.getInstance()
                    .syncRestoreDocument(docInfo.getDTDN(), iVersionToRestore, null);
                OpenRunnable openRunnable = new OpenRunnable(docInfo.getDTDN());
                // syncExec blocks until the editor-opening runnable has run on the UI thread; the
                // runnable stores any exception instead of throwing it, so it is checked here and
                // rethrown with the document's DTDN and version.
                Display.getDefault().syncExec(openRunnable);
                if (openRunnable.getException() != null) {
                    throw new RestoreDocumentException(openRunnable.getException(), docInfo.getDTDN(),
                            iVersionToRestore);
                }
            } else {
                RestoreDocumentModel.getInstance().asyncRestoreDocument(docInfo.getDTDN(), iVersionToRestore);
            }
        } catch (RestoreDocumentException e) {
            throw e;
        } catch (Exception e) {
            throw new RestoreDocumentException(e, docInfo.getDTDN(), iVersionToRestore);
        }
    }

    private class OpenRunnable implements Runnable {
        /**
         * Set only when run() catches an exception; read by restoreInternal after syncExec
         * returns.
         */
        private Exception m_exception;

        private final DTDN m_dtdn;

        public OpenRunnable(DTDN dtdn) {
            this.m_dtdn = dtdn;
        }

        @Override
        public void run() {
            try {
                // The document factory is looked up under the fixed key "edp.singledoc".
                IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory(
                    "edp.singledoc");
                IEDPDocument doc = fac.getDocument(m_dtdn.getDocType(), m_dtdn.getDocNumber(), true);
                fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);
            } catch (Exception e) {
                this.m_exception = e;
            }
        }

        private Exception getException() {
            return this.m_exception;
        }
    }

    /**
     * Delegates to openOldDocumentVersion with the entry's DTDN and version; any exception is
     * wrapped with both values.
     */
    public void open(IDocumentVersionInfo documentToOpen) throws RestoreDocumentException {
        try {
            RestoreDocumentModel.getInstance().openOldDocumentVersion(documentToOpen.getDTDN(),
                documentToOpen.getVersion());
        } catch (Exception e) {
            throw new RestoreDocumentException(e, documentToOpen.getDTDN(), documentToOpen.getVersion());
        }
    }

    /**
     * Drops the cache and reloads the first page, so data changed on the server becomes visible.
     */
    public void refresh() {
        handleModelChanged();
    }

}
