package com.prironix.aps.desktop.commands;

import com.prironix.edp.ui.editor.IEditorAreaViewPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Implements the command to close all open APS editors and avoid closing EDA.
 * 
 */
public class CustomCloseAllEditorsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent parEvent) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(parEvent);
		IWorkbenchPage page = window.getActivePage();

		// Save dirty editors and do nothing if the user aborted the whole action
		// to avoid the closing of documents with unsaved changes (potential data loss)
		if (page.saveAllEditors(true)) {
			// Editors of type IEditorAreaViewPart stay open; every other editor is closed. This
			// runs only after all dirty editors were saved or the user chose not to save them.
			for (IEditorReference editorReference : page.getEditorReferences()) {
				// With false, editors that have not been restored yet are not instantiated just to
				// be closed.
				IEditorPart editorPart = editorReference.getEditor(false);
				if (!(editorPart instanceof IEditorAreaViewPart)) {
					// No save prompt here, because saveAllEditors has already handled every dirty
					// editor.
					page.closeEditors(new IEditorReference[] { editorReference }, false);
				}
			}
		}

		return null;
	}

}
