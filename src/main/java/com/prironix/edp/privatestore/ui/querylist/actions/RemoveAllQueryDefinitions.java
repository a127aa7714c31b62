/*
 * Handler that asks the active IQueryListView to remove all of its query definitions; when the
 * active part is any other kind of part, execution does nothing and returns null.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

import com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class RemoveAllQueryDefinitions extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		if(activePart instanceof IQueryListView) {
			IQueryListView clv = (IQueryListView) activePart;
			clv.performRemoveAllQueryDefinitions();
		}
		return null;
	}
}
