/*
 * Editor action that collapses the subtree under the selected element by calling the editor's
 * expand method with false. It does not need an editable editor and is enabled only when the
 * selection has visible children.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

public class CollapseAllAction extends AbstractEditorAction
{

	public CollapseAllAction(StructuredDocumentEditor editor) 
	{
		super(editor, false, true);
	}
	
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.expandSelectedSubtree(false);
		}
	}
	
	/**
	 * Without visible children there is nothing to collapse, so the action stays disabled.
	 */
	protected boolean canBePerformedForElement(IEDNode node)
	{
		return node.hasVisibleChildren();
	}

	public String getText() 
	{
	    return Messages.getInstance().getStaticText("CollapseAllAction_actiontext");
	}

	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("CollapseAllAction_actiontooltip");
	}

	public ImageDescriptor getImageDescriptor() 
	{
		return EDPImageRegistry.getInstance().getImageDescriptor("collapseAllIcon");
	}
}
