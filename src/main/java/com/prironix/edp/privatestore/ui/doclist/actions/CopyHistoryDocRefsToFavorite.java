/*
 * Copies the document references selected in the active document-list view into the favorites
 * list, running the copy under the workbench progress service. The docref model and the favorites
 * list are looked up through the private store manager service on first use and then kept in this
 * handler's fields.
 */
package com.prironix.edp.privatestore.ui.doclist.actions;

import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.ui.Activator;
import com.prironix.edp.privatestore.ui.doclist.presenter.CopyDocRefsRunnableWithProgress;
import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.progress.IProgressService;
import org.osgi.framework.ServiceReference;

public class CopyHistoryDocRefsToFavorite extends AbstractHandler {

	//The docref list manager obtained as service
	private IBODocRefList m_DocRefListModel = null;
	
	//The favorites docref list the selected docrefs are copied to
	private DocRefList m_FavoritesDocRefList = null;
	
	/**
	 * {@inheritDoc}
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent p_executionEvent) throws ExecutionException {
		IWorkbenchPart workbenchPart = HandlerUtil.getActivePart(p_executionEvent);
		if (workbenchPart instanceof IDocRefListView) {
			IDocRefListView docListView = (IDocRefListView) workbenchPart;
			// The favorites list field decides whether the lookup runs, so the service lookup
			// happens on the first execution and later calls reuse both fields.
			if (m_FavoritesDocRefList == null) {
				initDocRefListModel();
			}
			List selectedDocRefs = docListView.getSelectedDocRefs();
			// run(true, true, ...) forks the copy onto a separate thread and lets the user cancel
			// it while the workbench shows progress.
			IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
			try {
				progressService.run(true, true, new CopyDocRefsRunnableWithProgress(
						m_DocRefListModel,m_FavoritesDocRefList,selectedDocRefs));
						
			} catch (Exception e) {
				// A cancelled copy ends the handler with null, the same result as a completed one.
				// A failed copy is reported to the caller.
				if (e instanceof InterruptedException) {
					return null;
				}
				throw new ExecutionException("Copying docrefs to favorites failed", e);
			}		
		}
		return null;
	}

	private void initDocRefListModel() {
		
		// Uses the bundle context stored by Activator.start, so this needs the plug-in to be
		// started.
		ServiceReference reference = Activator.getContext().getServiceReference(
				IPrivatestoreManager.class.getName());
		IPrivatestoreManager manager = (IPrivatestoreManager) Activator.getContext().getService(
				reference);

		m_DocRefListModel = manager.getBODocRefList();
		// The favorites list is fetched from the model by its list ID.
		m_FavoritesDocRefList = m_DocRefListModel.getDocRefList("com.prironix.edp.privatestore.docFavorites");
	}
}
