/*
 * Editor action that starts batch creation of elements through the editor. It follows the base
 * rules for manipulating, selection-based actions and puts no extra condition on the selected
 * element.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

public class BatchAddElementAction extends AbstractEditorAction
{
	public BatchAddElementAction(StructuredDocumentEditor editor) 
	{
		super(editor, true, true);
	}
	
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.handleBatchCreateElements();
		}
	}
	
	/**
	 * The base enablement check calls this only with a non-null selection, so the null test only
	 * matters for direct callers.
	 */
	protected boolean canBePerformedForElement(IEDNode node)
	{
		if(node == null)
		{
			return false;
		}
		
		return true;
	}

	public String getText() 
	{
	    return Messages.getInstance().getStaticText("BatchAddElementAction_actiontext");
	}

	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("BatchAddElementAction_actiontooltip");
	}

	public ImageDescriptor getImageDescriptor() 
	{
		return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_addElement");
	}
}
