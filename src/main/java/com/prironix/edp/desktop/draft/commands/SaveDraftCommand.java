/*
 * Command handler with two independent save steps: a DraftView as active part saves through its
 * presenter, and, separately, an active StructuredDocumentEditor whose document came from a draft
 * is saved to the database.
 */
package com.prironix.edp.desktop.draft.commands;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.draft.view.DraftView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class SaveDraftCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart viewPart = HandlerUtil.getActivePart(event);
		if(viewPart instanceof DraftView draftView) {
			draftView.getPresentor().handleSave();
		}
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if(editor instanceof StructuredDocumentEditor strucDocEditor) {
			IEDPDocument doc = strucDocEditor.getMyDocument();
			// Documents without draft origin are left alone here; both steps can run in the same
			// call.
			if(doc.hasDraftOrigin()) {
				strucDocEditor.handleSaveInDB();
			}
		}
		return null;
	}
}
