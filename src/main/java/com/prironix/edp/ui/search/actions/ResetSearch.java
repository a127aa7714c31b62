/*
 * Command handler that brings the search view forward and clears its search. Unless the
 * description list or search tree view is the active part, it shows or activates the search view.
 * It then raises the results view if open and resets the search view when one is found. It is
 * enabled only while the active session is initialized.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.ui.search.view.SearchView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ResetSearch extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IWorkbenchPart part = page.getActivePart();
		IViewPart searchView = page.findView("com.prironix.edp.ui.search.view.searchview");
		IViewPart dlView = page.findView("com.prironix.edp.ui.descManagement.view.descList");
		IViewPart stView = page.findView("com.prironix.edp.ui.search.view.searchtreeview");
		// When either of these two views has focus, the search view is neither opened nor
		// activated, though an existing one is still reset below.
		if (part != dlView && part != stView) {
			if (searchView == null) {
				try {
					searchView = page.showView("com.prironix.edp.ui.search.view.searchview");
				} catch (PartInitException p) {
				}
			} else {
				page.activate(searchView);
			}
		}

		IViewPart resultsView = page.findView("com.prironix.edp.desktop.searchresults.view.ResultsView");	
		if (resultsView != null) {
			page.bringToTop(resultsView);
		}
		
		if (searchView instanceof SearchView) {
			((SearchView) searchView).resetSearch();
		}

		return null;
	}

	@Override
	public boolean isEnabled() {
		boolean result = false;
		result = EDPSessionManager.getActiveSession().isInitialized();
		return result;
	}

}
