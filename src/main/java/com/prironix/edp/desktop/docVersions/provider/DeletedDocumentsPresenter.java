/*
 * Sits between the deleted-documents dialog and its model: turns dialog input into request values
 * and forwards restore, delete and open actions. Doc type labels are mapped to technical names,
 * title and number text is wrapped in wildcards, and the show-all flag picks a scope. The
 * presenter builds its own model and registers as its listener in the constructor; every change
 * event makes the dialog reset to the new total. removeModelChangedListener detaches it from the
 * model.
 */
package com.prironix.edp.desktop.docVersions.provider;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.desktop.docVersions.DeletedDocumentsHistoryDialog;
import com.prironix.edp.desktop.docVersions.RestoreDocumentException;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.requests.DocumentVersionInfoScope;
import com.prironix.edp.desktop.requests.ListDeletedDocumentsRequest;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class DeletedDocumentsPresenter implements IModelChangedListener {
    private final DeletedDocumentsModel m_Model;

    private final DeletedDocumentsHistoryDialog m_Dialog;

    public DeletedDocumentsPresenter(DeletedDocumentsHistoryDialog dialog) {
        m_Dialog = dialog;

        m_Model = new DeletedDocumentsModel();
        m_Model.addModelChangedListener(DeletedDocumentsModel.EVENT_MODEL_CHANGED, this);
    }

    public void handleSortingChanged(ListDeletedDocumentsRequest.Sorting sorting) {
        m_Model.setSorting(sorting);
    }

    public void handleDocTypeFilterChanged(String strDocTypeFilter) {
        // A label that matches no definition, or null, gives a null doc type filter.
        m_Model.setDocTypeFilter(getTechnicalDocTypeName(strDocTypeFilter));
    }

    public void handleDocTitleFilterChanged(String strDocTitleFilter) {
        // Wrapped every time, even when empty: "abc" becomes "*abc*" and "" becomes "**"; the
        // number filter below handles empty input differently.
        m_Model.setDocTitleFilter("*" + strDocTitleFilter + "*"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private String getTechnicalDocTypeName(String strDocTypeLabel) {
        List<DocumentDefinition> documentTypes = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefs();
        for (DocumentDefinition curDocDef : documentTypes) {
            // The first definition with an equal label wins; a null label matches nothing because
            // equals is called on the definition's label.
            if (curDocDef.getLabel().equals(strDocTypeLabel)) {
                return curDocDef.getDocType();
            }
        }
        return null;
    }

    public void handleDocNumberFilterChanged(String strDocNumberFilter) {
        // Null or empty input clears the number filter instead of sending "**"; otherwise "12"
        // becomes "*12*".
        if (strDocNumberFilter == null || strDocNumberFilter.isEmpty()) {
        	m_Model.setDocNumberFilter(null);
        }
        else{
	        m_Model.setDocNumberFilter("*" + strDocNumberFilter + "*"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void handleUserFilterChanged(boolean bShowAll) {
        // true selects ALL, false selects USER.
        if (bShowAll) {
            m_Model.setScope(DocumentVersionInfoScope.ALL);
        } else {
            m_Model.setScope(DocumentVersionInfoScope.USER);
        }
    }

    public int getTotalItemCount() {
        return m_Model.getTotalItemCount();
    }

    public void removeModelChangedListener() {
        m_Model.removeModelChangedListener(DeletedDocumentsModel.EVENT_MODEL_CHANGED, this);
    }

    @Override
    public void modelChanged(ModelChangeEvent event) {
        // Other event types are ignored; for this one the dialog resets with the total carried in
        // the event.
        if (event instanceof DeletedDocumentsModel.DeletedDocumentsModelChanged) {
            m_Dialog.reset(((DeletedDocumentsModel.DeletedDocumentsModelChanged) event).getNewTotalCount());
        }
    }

    public IDocumentVersionInfo getElement(int iIndex) {
        return m_Model.getDeletedDocInfo(iIndex);
    }

    public String[] getAvailableDocTypes() {
        List<DocumentDefinition> documentTypes = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefs();
        // Labels keep the order of the definition list, and these labels are what
        // getTechnicalDocTypeName maps back to technical names.
        final String[] docTypes = new String[documentTypes.size()];
        for (int i = 0; i < docTypes.length; i++) {
            DocumentDefinition curDocDef = documentTypes.get(i);
            docTypes[i] = curDocDef.getLabel();
        }

        return docTypes;
    }

    public void restore(List<IDocumentVersionInfo> selection, IProgressMonitor monitor) throws RestoreDocumentException {
        m_Model.restore(selection, monitor);
    }

    public void delete(List<IDocumentVersionInfo> selection) throws ExtinctDocumentException {
        m_Model.delete(selection);
    }

    public void deleteAll(boolean bUser) throws RestoreDocumentException {
        // true deletes in the USER scope, false in ALL; the boolean result of deleteAll is not
        // passed on.
        if (bUser) {
            m_Model.deleteAll(DocumentVersionInfoScope.USER);
        } else {
            m_Model.deleteAll(DocumentVersionInfoScope.ALL);
        }
    }

    public void openDocument(IDocumentVersionInfo documentToOpen) throws RestoreDocumentException {
        m_Model.open(documentToOpen);
    }

    public boolean canShowDeletedDocsFromAllUsers() {
        // Visibility of all users' deleted documents depends on the active session holding the
        // "system.dm.deletedDocs.admin" privilege.
        return EDPSessionManager.getActiveSession().hasPrivilege("system.dm.deletedDocs.admin"); //$NON-NLS-1$
    }

    public void refresh() {
        m_Model.refresh();
    }
}
