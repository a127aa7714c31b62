/*
 * Feeds a virtual JFace table lazily: inputChanged keeps the viewer and, for a
 * DeletedDocumentsPresenter input, sets the row count from it; the viewer then calls updateElement
 * for each visible row index, which asks the presenter for that row.
 */
package com.prironix.edp.desktop.docVersions.provider.table;

import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.desktop.docVersions.provider.DeletedDocumentsPresenter;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class DeletedDocumentsContentProvider implements ILazyContentProvider {

	private TableViewer m_Viewer;
	private DeletedDocumentsPresenter m_Presenter;
	
	@Override
	public void dispose() {
		// Nothing to do		
	}

	@Override
	public void inputChanged(Viewer viewer, Object objOldInput, Object objNewInput) {
		m_Viewer = (TableViewer) viewer;
		// Any other input leaves the previous presenter in place, so updateElement needs a
		// presenter input to have been set first.
		if(objNewInput instanceof DeletedDocumentsPresenter presented) {
			m_Presenter = presented;
			m_Viewer.setItemCount(m_Presenter.getTotalItemCount());
		}
	}

	@Override
	public void updateElement(int iIndex) {
		IDocumentVersionInfo requestedElement = m_Presenter.getElement(iIndex);
		m_Viewer.replace(requestedElement, iIndex);
	}	
}
