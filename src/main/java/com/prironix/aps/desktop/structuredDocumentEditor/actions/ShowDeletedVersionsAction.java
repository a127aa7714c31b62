/*
 * Editor action delegate that opens the deleted-documents history dialog whenever it runs,
 * independent of the active editor or selection; its selection and editor callbacks are empty.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.edp.desktop.docVersions.DeletedDocumentsHistoryDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Implementation of the IEditorActionDelegate opening the dialog that shows the history
 * of deleted documents.
 */
public class ShowDeletedVersionsAction implements IEditorActionDelegate
{	
	@Override
	public void run(IAction action) 
	{
		// A new dialog instance is created on every run, so no state carries over between
		// openings.
		DeletedDocumentsHistoryDialog dia = new DeletedDocumentsHistoryDialog();
		dia.open();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}
}
