/*
 * Editor action that cuts the selected element through the editor. Because it is manipulating and
 * selection-based, it needs an editable, unfiltered editor and a selected element that reports
 * itself deletable.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;

public class CutAction extends AbstractEditorAction
{
	public CutAction(StructuredDocumentEditor editor) 
	{
		super(editor, true, true);
	}
	
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.handleCut();
		}
	}
	
	protected boolean canBePerformedForElement(IEDNode node)
	{
		return node.isDeletable();
	}
	
	public String getText() 
	{
	    return Messages.getInstance().getStaticText("CutAction_actiontext");
	}

	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("CutAction_actiontooltip");
	}
	
	public ImageDescriptor getImageDescriptor() 
	{
		// Takes the workbench's standard cut icon from a short-lived cut action that is disposed
		// of right after its descriptor is read.
		ActionFactory.IWorkbenchAction cutAction = ActionFactory.CUT.create(m_Editor.getSite().getWorkbenchWindow());
		ImageDescriptor descriptor = cutAction.getImageDescriptor();
		cutAction.dispose();
		return descriptor;
	}
}
