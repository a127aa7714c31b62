/*
 * Handles the remove-all command by passing it to the active document-list view, which carries out
 * the removal. When the active part is not such a view, the command does nothing and returns null.
 */
package com.prironix.edp.privatestore.ui.doclist.actions;

import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This class implements a handler to delete all docrefs in a docreflist.
 */
public class RemoveAllDocRefs extends AbstractHandler {

	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent p_executionEvent) throws ExecutionException {
		// The active part is taken from the event, so the command acts on whichever view had focus
		// when it ran.
		IWorkbenchPart workbenchPart = HandlerUtil.getActivePart(p_executionEvent);
		if (workbenchPart instanceof IDocRefListView) {
			IDocRefListView docListView = (IDocRefListView) workbenchPart;
			docListView.performRemoveAllDocRefs();
		}
		return null;
	}
}
