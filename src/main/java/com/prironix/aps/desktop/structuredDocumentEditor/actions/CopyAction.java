/*
 * Editor action that copies the selected element through the editor. It is selection-based but not
 * manipulating, so it stays enabled in read-only or filtered editors.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;

public class CopyAction extends AbstractEditorAction
{
	public CopyAction(StructuredDocumentEditor editor) 
	{
		super(editor, false, true);
	}
	
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.handleCopy();
		}
	}

	public String getText() 
	{
	    return Messages.getInstance().getStaticText("CopyAction_actiontext");
	}

	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("CopyAction_actiontooltip");
	}
	
	public ImageDescriptor getImageDescriptor() 
	{
		// Borrows the workbench's standard copy icon by creating a temporary copy action and
		// disposing of it once its descriptor has been read.
		ActionFactory.IWorkbenchAction copyAction = ActionFactory.COPY.create(m_Editor.getSite().getWorkbenchWindow());
		ImageDescriptor descriptor = copyAction.getImageDescriptor();
		copyAction.dispose();
		return descriptor;
	}
}
