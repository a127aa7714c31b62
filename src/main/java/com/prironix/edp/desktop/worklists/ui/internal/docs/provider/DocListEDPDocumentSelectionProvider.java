/*
 * Supplies the documents of one doc list, picked by the selection source, to selection and export
 * consumers. Entries and counts come from DocListManager for the active session, keyed by the
 * source's enum name. A RequestException is logged and becomes zero or an empty or partial result
 * instead of propagating. Table rows are built two ways, from the DocsCTWNode elements of the
 * current selection or from every list entry. In both, each row's cells follow the requested ID
 * order, and "index" and "descriptor" are filled specially.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs.provider;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.ui.editor.AbstractEDPDocumentSelectionProvider;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import com.prironix.edp.ui.util.ProvidedExportableInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;

@SuppressWarnings("restriction")
public class DocListEDPDocumentSelectionProvider extends AbstractEDPDocumentSelectionProvider {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * All arguments go unchanged to the superclass; the source passed here is what every method
     * reads as m_Source to pick the list.
     */
    public DocListEDPDocumentSelectionProvider(ISelectionProvider underlyingSelectionProvider,
            List<ProvidedExportableInformation> availableDocumentInfos, EDPDocumentSelectionSource source, String strDocListLabel) {
        super(underlyingSelectionProvider, availableDocumentInfos, source, strDocListLabel);
    }

    @Override
    public List<? extends IDTDN> getAllDocuments(IProgressMonitor progressMonitor) throws UserCancellationException {
        try {
            // The source's enum name is used as the list key. A missing list or a failed request
            // both yield an empty list, and the exception is logged.
            IDocList list = DocListManager.getInstance().getList(EDPSessionManager.getActiveSession(), m_Source.name());
            if (list != null) {
                return list.getDocListEntries();
            }
        } catch (RequestException e) {
            LOGGER.error("Failed to get documents of " + m_Source.name(), e);
        }

        return Collections.emptyList();
    }

    @Override
    public int getAllDocumentsCount() {
        try {
            IDocListInfo listInfo = DocListManager.getInstance().getListInfo(EDPSessionManager.getActiveSession(),
                    DocListKey.valueOf(m_Source.name()));
            if (listInfo == null) {
                return 0;
            }
            return listInfo.getEntryCount();
        } catch (RequestException e) {
            LOGGER.error("Failed to get the document count of " + m_Source.name(), e);
            return 0;
        }
    }

    @Override
    public List<List<String>> getDocumentInfosForActiveSelection(List<String> documentInfoIDs) {
        List<List<String>> documentInfos = new ArrayList<>();

        // Only EDPDocumentSelection is handled, and within it only DocsCTWNode elements. Anything
        // else leaves the result empty.
        ISelection selection = getSelection();
        if (selection instanceof EDPDocumentSelection) {
            EDPDocumentSelection edpSelection = (EDPDocumentSelection) selection;
            // A selected element that is not a DocsCTWNode produces no row, so the result can hold
            // fewer rows than the selection has elements. For example, three selected documents
            // where one is another IDTDN type give two rows.
            for (IDTDN dtdn : edpSelection.toList()) {
                if (dtdn instanceof DocsCTWNode) {
                    writeDocumentInfos(documentInfoIDs, documentInfos, dtdn);
                }
            }
        }

        return documentInfos;
    }

    /**
     * Row layout here: cells follow the exact order of documentInfoIDs, as in getAllDocumentInfos.
     */
    private void writeDocumentInfos(List<String> documentInfoIDs, List<List<String>> documentInfos, IDTDN dtdn) {
        List<String> docInfos = new ArrayList<>();
        DocsCTWNode docNode = (DocsCTWNode) dtdn;

        // Example: for IDs ["index", "descriptor", "name"] the row is ["xdbdtdn", the node's
        // descriptor, the node's CC value for "name"]. The ID lists here and in
        // getAllDocumentInfos must produce matching cells for the same column.
        for (String strDocInfoID : documentInfoIDs) {
            if (strDocInfoID.equals("index")) {
                // The index column is the same fixed literal for every document.
                docInfos.add("xdbdtdn");
                continue;
            }
            if (strDocInfoID.equals("descriptor")) {
                docInfos.add(IDTDN.asDescriptor(docNode));
                continue;
            }

            // Every ID other than the two special ones is looked up as a CC value on the node, so
            // the row always has exactly one cell per requested ID.
            docInfos.add(docNode.getCCValue(strDocInfoID));
        }

        documentInfos.add(docInfos);
    }

    @Override
    public List<List<String>> getAllDocumentInfos(List<String> documentInfoIDs, IProgressMonitor progressMonitor)
            throws UserCancellationException {
        List<List<String>> documentInfos = new ArrayList<>();

        try {
            // On RequestException the failure is logged and the rows built so far are returned.
            IDocList list = DocListManager.getInstance()
                    .getList(EDPSessionManager.getActiveSession(), m_Source.name());
            if (list == null) {
                return documentInfos;
            }
            // One row is built per entry, in the order getDocListEntries returns them. An empty
            // documentInfoIDs list still yields one empty row per entry.
            for (IDocListEntry docListEntry : list.getDocListEntries()) {
                List<String> docInfos = new ArrayList<>();

                // As in the selection path, cells here follow the exact order of documentInfoIDs.
                for (String strDocInfoID : documentInfoIDs) {
                    if (strDocInfoID.equals("index")) {
                        docInfos.add("xdbdtdn");
                    } else if (strDocInfoID.equals("descriptor")) {
                        docInfos.add(IDTDN.asDescriptor(docListEntry));
                    } else {
                        // An unknown column ID yields a null cell, so the remaining cells keep
                        // their positions.
                        docInfos.add(docListEntry.getComputedColumnValues().get(strDocInfoID));
                    }
                }

                documentInfos.add(docInfos);
            }
        } catch (RequestException e) {
            LOGGER.error("Failed to get available document information of " + m_Source.name(), e);
        }

        return documentInfos;
    }

}
