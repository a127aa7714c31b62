/*
 * Editor action that duplicates the selected element through the editor. It is enabled only when
 * the editor is editable and unfiltered, an element is selected, and that element's parent can
 * take another child of its definition.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

public class AddSelectedElementAction extends AbstractEditorAction
{
	public AddSelectedElementAction(StructuredDocumentEditor editor) 
	{
		super(editor, true, true);
	}
	
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.duplicateElement();
		}
	}
	
	/**
	 * Rejects an element with no parent, and one whose parent cannot hold another child of the
	 * same definition.
	 */
	protected boolean canBePerformedForElement(IEDNode node)
	{
		if(node.getParent() == null || !node.getParent().isAbleToContainMoreChildrenOfType(node.getDefinition(), 0))
		{
			return false;
		}
		
		return true;
	}

	public String getText() 
	{
	    return Messages.getInstance().getStaticText("AddSelectedElementAction_actiontext");
	}

	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("AddSelectedElementAction_actiontooltip");
	}

	public ImageDescriptor getImageDescriptor() 
	{
		return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_duplicateElement");
	}
}
