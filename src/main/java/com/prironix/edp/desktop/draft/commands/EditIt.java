package com.prironix.edp.desktop.draft.commands;

import com.prironix.edp.desktop.draft.view.DraftView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Our sample handler extends AbstractHandler, an IHandler base class.
 * @see org.eclipse.core.commands.IHandler
 * @see org.eclipse.core.commands.AbstractHandler
 */
public class EditIt extends AbstractHandler {

	/**
	 * The constructor.
	 */
	public EditIt() {
	}

	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Only a DraftView can edit its draft, so the command does nothing when any other part is
		// active.
		IWorkbenchPart viewPart = HandlerUtil.getActivePart(event);
		if (viewPart instanceof DraftView) {
			DraftView draftView = (DraftView) viewPart;

			draftView.getPresentor().handleOpen();                    
		}
		// The command has no result value, so null is returned in both cases.
		return null;
	}
}
