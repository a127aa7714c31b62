/*
 * Looks up the documents a reference points to and opens them in editors. openReferences fetches
 * document headers through a short-lived temporary session, then branches on the count: none gives
 * a warning, one opens directly, and several go to a selection dialog. Each header to open passes
 * through openReferenceEditor, which loads the document via the single-document factory under a
 * busy cursor and reports load failures. Both methods use the default display's active shell, so
 * they must run on the UI thread.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.SelectDocumentDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class OpenDocumentReferencesHandler {
    /**
     * An instance field rather than a static one. log4j still returns the same logger for this
     * class name each time.
     */
    Logger LOGGER = Logger.getLogger(OpenDocumentReferencesHandler.class);

    /**
     * strDocType and strDescriptor go unchanged into the reference request, and strDescriptor also
     * fills {0} in every user message.
     */
    public void openReferences(String strDocType, String strDescriptor) {
        final Shell shell = Display.getDefault().getActiveShell();
        List<DocumentHeader> listDocuments = new ArrayList<DocumentHeader>();
        // versucht jetzt die Referenzen zu beziehen
        try {
            // A new temporary session is created on each call and logged out in the finally block,
            // even when the request throws. If creation returns null, no request is sent and the
            // list stays empty.
            EDPSessionInfo tempSessionInfo = EDPSessionManager.createTemporarySessionInfo();
            if (tempSessionInfo != null) {
                try {
                    GetRefDocsRequest request = new GetRefDocsRequest(tempSessionInfo, strDocType, strDescriptor, 10);
                    new EDPRequester().syncSendRequest(request);
                    listDocuments = request.getDocumentHeaders();
                } finally {
                    EDPSessionManager.logoutSession(tempSessionInfo);
                }
            }
        } catch (Exception e) {
            // Failures here are only logged. If one happens before the headers are assigned,
            // listDocuments keeps its empty initial value and the user sees the no-documents
            // warning.
            LOGGER.error("Failed to create SessionInfo", e);
        }

        int iSize = listDocuments.size();
        /**
         * Behandlung verschiedener Fälle: Mehrere Dokumente vorhanden, Dialog öffnen.
         * Genau ein Dokument, direkt öffnen
         */
        if (iSize == 0) {
            String errorMessage = Messages.bind(
                    Messages.OpenDocumentReferencesHandler_dialogmessage_opendocref_errornodocs, strDescriptor);
            MessageDialog.openWarning(shell,
                    Messages.OpenDocumentReferencesHandler_dialogtitle_opendocref_errornodocs, errorMessage);

        } else if (iSize == 1) {
            DocumentHeader header = listDocuments.get(0);
            openReferenceEditor(strDescriptor, shell, header.getDocType(), header.getDocNumber());

        } else {
            // Only OK leads to opening. Each returned selection opens its own editor, in the order
            // the dialog returns them, and entries that are not DocumentHeader instances are
            // skipped.
            SelectDocumentDialog documentDialog = new SelectDocumentDialog(shell, strDescriptor, listDocuments);
            int iResult = documentDialog.open();
            if (iResult == Dialog.OK) {
                Object[] selectedHeaders = documentDialog.getSelectedDocumentHeaders();
                for (Object objHeader : selectedHeaders) {
                    if (objHeader instanceof DocumentHeader) {
                        DocumentHeader header = (DocumentHeader) objHeader;
                        openReferenceEditor(strDescriptor, shell, header.getDocType(), header.getDocNumber());
                    }
                }
            }
        }
    }

    /**
     * Loads one document by type and number and opens it in an editor. strDescriptor is used only
     * for the error text.
     */
    private void openReferenceEditor(String strDescriptor, Shell shell, String strDocType, String strDocNumber) {
        // showWhile runs the loader synchronously on the calling thread with a busy cursor, so any
        // error dialog opened inside appears before this method returns.
        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
            @Override
            public void run() {
                try {
                    IEDPDocumentFactory documentFactory = EditorFactoryRegistry.getInstance().getDocumentFactory(
                            "edp.singledoc");
                    // If no factory is registered under this id, nothing opens and no message
                    // appears. A null document, or an exception, produces the failed-load error
                    // dialog; the exception is logged first.
                    if (documentFactory != null) {
                        IEDPDocument document = documentFactory.getDocument(strDocType, strDocNumber, true);
                        if (document != null) {
                            documentFactory.openEditor(document, strDocNumber);
                        } else {
                            String errorMessage = Messages.bind(
                                    Messages.OpenDocumentReferencesHandler_dialogmessage_opendocref_failedloaddoc,
                                    strDescriptor);
                            MessageDialog
                                    .openError(
                                            shell,
                                            Messages.OpenDocumentReferencesHandler_dialogtitle_opendocref_failedloaddoc,
                                            errorMessage);
                        }
                    }
                } catch (Exception ex) {
                    LOGGER.error("Failed to open referenced document " + strDocNumber, ex);
                    MessageDialog.openError(shell,
                            Messages.OpenDocumentReferencesHandler_dialogtitle_opendocref_failedloaddoc,
                            Messages.bind(
                                    Messages.OpenDocumentReferencesHandler_dialogmessage_opendocref_failedloaddoc,
                                    strDescriptor));
                }
            }
        });

    }
}
