/*
 * Rebuilds the search tree view: execute finds the view by its ID on the active page and calls
 * rebuild only if it is open, then returns null.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.ui.search.view.SearchTreeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class RefreshDirectoryHandler extends AbstractHandler {
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IViewPart ip = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.prironix.edp.ui.search.view.searchtreeview");
		if (ip != null) {
			SearchTreeView stv = (SearchTreeView)ip;
			stv.rebuild();
		}
		return null;
	}
}
