/*
 * Editor action that copies the selected element's value through the editor. Like copy, it needs a
 * selection but not an editable, unfiltered editor.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

public class CopyValueAction extends AbstractEditorAction
{
	public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.CopyValue"; //$NON-NLS-1$
    
	public CopyValueAction(StructuredDocumentEditor editor) 
	{
		super(editor, false, true);
		// The definition id ties this action to the command with the same id, so a key binding for
		// that command can trigger it.
		setActionDefinitionId(ID);
	}
	
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.handleCopyValue();
		}
	}

	public String getText() 
	{
	    return Messages.getInstance().getStaticText("CopyValueAction_actiontext");
	}

	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("CopyValueAction_actiontooltip");
	}

	public ImageDescriptor getImageDescriptor() 
	{
		return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_copyValue");
	}
}
