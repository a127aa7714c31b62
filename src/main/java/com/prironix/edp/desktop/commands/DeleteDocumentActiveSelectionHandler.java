/*
 * Routes the command to deleteDocumentsActiveSelection on the shared DocUIManager instance. The
 * handler reads nothing from the event, keeps no state, adds no enablement check and returns null.
 */
package com.prironix.edp.desktop.commands;

import com.prironix.edp.desktop.documents.DocUIManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DeleteDocumentActiveSelectionHandler extends AbstractHandler {
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent evt) throws ExecutionException {
		DocUIManager.getInstance().deleteDocumentsActiveSelection();
		return null;
	}
}
