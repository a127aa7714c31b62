/*
 * Editor action that opens the version history dialog for the document in the active editor. Each
 * run builds a dialog from that document's title and type/number. The editor passed to
 * setActiveEditor and selection changes are ignored, since run looks up the active editor itself.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.desktop.docVersions.VersionDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class ShowVersionsAction implements IEditorActionDelegate
{
	private VersionDialog m_versionDialog;
	
	public ShowVersionsAction()
	{
	
	}
	
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		
	}

	public void run(IAction action)
	{		
		// Assumes the active editor is a StructuredDocumentEditor; the title and DTDN shown in
		// the dialog header come from its document.
		StructuredDocumentEditor actEditor = (StructuredDocumentEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		String strTitle	= actEditor.getMyDocument().getTitle();
		DTDN dtdn		= actEditor.getMyDocument().getDocTypeDocNumber();
		
		// A new dialog is built on every run. If one is already showing, this one's open() backs
		// out and the existing dialog stays.
		this.m_versionDialog	= new VersionDialog( strTitle, dtdn );
		this.m_versionDialog.open();
	}

	public void selectionChanged( IAction action, ISelection selection )
	{
	}
}
