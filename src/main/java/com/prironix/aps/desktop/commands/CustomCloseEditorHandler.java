/*
 * Closes the active editor when the close command runs, unless it is an IEditorAreaViewPart, which
 * stays open; passing true lets the page ask about unsaved changes before closing.
 */
package com.prironix.aps.desktop.commands;

import com.prironix.edp.ui.editor.IEditorAreaViewPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Implements the command to close an open APS editor and avoid closing EDA.
 * 
 */
public class CustomCloseEditorHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent parEvent) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(parEvent);

		IEditorPart editorPart = HandlerUtil.getActiveEditorChecked(parEvent);
		// Editor area view parts are skipped, so this handler never closes them.
		if (!(editorPart instanceof IEditorAreaViewPart)) {
			window.getActivePage().closeEditor(editorPart, true);
		}
		return null;
	}

}
