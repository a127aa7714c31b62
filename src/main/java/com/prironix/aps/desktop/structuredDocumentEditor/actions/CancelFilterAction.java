package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Neither manipulating nor selection-based. This matters because manipulating actions are disabled
 * while a filter is active, so this action stays available to end the filter.
 */
public class CancelFilterAction extends AbstractEditorAction
{

	/**
	 * Constructor
	 */
	public CancelFilterAction(StructuredDocumentEditor editor)
	{
		super(editor, false, false);
	}

	/** 
	 * Runs the action
	 */
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.cancelFiltering();
		}
	}
	
	/**
	 * Returns the text of the menu entry
	 * 
	 * @return String with action name
	 */
	public String getText()
	{
	    return Messages.getInstance().getStaticText("CancelFilterAction_actiontext");
	}

	/**
	 * Returns the tooltip of the menu entry
	 * 
	 * @return String with action tooltip
	 */
	public String getToolTipText()
	{
		return Messages.getInstance().getStaticText("CancelFilterAction_actiontooltip");
	}

	/**
	 * Returns the image of the menu entry
	 * 
	 * @return ImageDescriptor with action image
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_resetFilter");
	}
	
	protected boolean canBePerformed()
	{
		// Enabled only while a filter is active, and only if the document is visible.
		return (m_Editor.isFiltered());
	}
	
}
