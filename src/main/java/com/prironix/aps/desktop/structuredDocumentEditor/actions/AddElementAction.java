package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Adds elements through the editor. It is both manipulating and selection-based, so it is enabled
 * only on an editable, unfiltered editor with a selected element.
 */
public class AddElementAction extends AbstractEditorAction
{
	public AddElementAction(StructuredDocumentEditor editor) {
		super(editor, true, true);
	}
	
	/** 
	 * Runs the action
	 */
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.addElements();
		}
	}
	
	/**
	 * Returns the text of the menu entry
	 * 
	 * @return String with action name
	 */
	public String getText() 
	{
	    return Messages.getInstance().getStaticText("AddElementAction_actiontext");
	}

	/**
	 * Returns the tooltip of the menu entry
	 * 
	 * @return String with action tooltip
	 */
	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("AddElementAction_actiontooltip");
	}

	/**
	 * Returns the image of the menu entry
	 * 
	 * @return ImageDescriptor with action image
	 */
	public ImageDescriptor getImageDescriptor() 
	{
		return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_addElement");
	}
}
