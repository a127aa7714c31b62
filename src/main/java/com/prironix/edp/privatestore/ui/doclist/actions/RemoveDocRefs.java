/*
 * Removes the docrefs selected in the active document-list view by delegating to the view. The
 * handler is enabled only while that view has at least one selected entry, and execute does
 * nothing for any other part.
 */
package com.prironix.edp.privatestore.ui.doclist.actions;

import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This class implements a handler to delete the currently selected docrefs 
 * in a docreflist.
 */
public class RemoveDocRefs extends AbstractHandler {

	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent p_executionEvent) throws ExecutionException {
		IWorkbenchPart workbenchPart = HandlerUtil.getActivePart(p_executionEvent);
		if (workbenchPart instanceof IDocRefListView) {
			IDocRefListView docListView = (IDocRefListView) workbenchPart;
			docListView.performRemoveDocRefs();
		}
		return null;
	}
	
	/**
	 * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
	 */
	public boolean isEnabled() {
	
		boolean isEnabled = false;
		// Each step of this chain may yield null, for instance when no workbench window is active.
		// Each result is therefore checked before use, and the handler stays disabled when one is
		// null.
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage workbenchPage = workbenchWindow == null ? null : workbenchWindow.getActivePage();
		IWorkbenchPart workbenchPart = workbenchPage == null ? null : workbenchPage.getActivePart();
		if (workbenchPart instanceof IDocRefListView) { 
			IDocRefListView docListView = (IDocRefListView) workbenchPart; 
			// An empty selection, size 0, keeps the handler disabled.
			if (docListView.getSelectedDocRefs().size() > 0) {
				isEnabled = true;
			}
		}
		return isEnabled;
	}	
}
