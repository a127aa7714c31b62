/*
 * Command handler that deletes through the draft view's presenter, but only when the active part
 * is a DraftView; otherwise it does nothing. It always returns null.
 */
package com.prironix.edp.desktop.draft.commands;

import com.prironix.edp.desktop.draft.view.DraftView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteDraftCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart viewPart = HandlerUtil.getActivePart(event);
		if(viewPart instanceof DraftView draftView) {
			draftView.getPresentor().handleDelete();
		}
		return null;
	}
	
}
