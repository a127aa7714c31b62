/*
 * Command handler that, on each execution, builds a new dialog parented to the shell of the
 * workbench window active for the event, then opens it.
 */
package com.prironix.aps.desktop.dialogs;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This handler is used to open the <i>Open document</i> dialog.
 */
public class OpenDocumentHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new OpenDocumentDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell()).open();
		// The command yields no result value, so null is returned.
		return null;
	}
}
