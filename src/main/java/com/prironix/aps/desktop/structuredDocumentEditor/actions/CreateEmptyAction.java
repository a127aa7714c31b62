package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Creates empty elements through the editor. It is manipulating and selection-based, so it needs
 * an editable, unfiltered editor with a selected element.
 */
public class CreateEmptyAction extends AbstractEditorAction
{
	public CreateEmptyAction(StructuredDocumentEditor editor) {
		super(editor, true, true);
	}
	
	/** 
	 * Runs the action
	 */
	public void run() 
	{
		if(m_Editor != null)
		{
			m_Editor.createEmptyElements();
		}
	}
	
	/**
	 * Returns the text of the menu entry
	 * 
	 * @return String with action name
	 */
	public String getText() 
	{
	    return Messages.getInstance().getStaticText("CreateEmptyAction_actiontext");
	}

	/**
	 * Returns the tooltip of the menu entry
	 * 
	 * @return String with action tooltip
	 */
	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("CreateEmptyAction_actiontooltip");
	}

	/**
	 * Returns the image of the menu entry
	 * 
	 * @return ImageDescriptor with action image
	 */
	public ImageDescriptor getImageDescriptor() 
	{
		return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_addChildElements");
	}
}
