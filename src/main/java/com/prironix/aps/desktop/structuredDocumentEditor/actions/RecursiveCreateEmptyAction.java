package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This class contains the Create recursive Empty elements command.
 * 
 */
public class RecursiveCreateEmptyAction extends AbstractEditorAction 
{
    /**
     * The flags differ from RemoveEmptyAction only in the last one. Check AbstractEditorAction
     * before copying these values.
     */
    public RecursiveCreateEmptyAction(StructuredDocumentEditor service)
	{
        super(service, true, true);
	}

    @Override
	public void run()
    {
    	// All the work is done by the editor. This class only forwards the request and supplies
    	// text and icon.
    	if (m_Editor != null)
    	{
    		m_Editor.createEmptyElementsRecursively();
    	}
    }

    /**
     * Returns the text for the action.
     * 
     * @return a localized text
     */
	@Override
	public String getText() 
	{
		return Messages.getInstance().getStaticText("RecursiveCreateEmptyAction_actiontext");
	}

	/**
     * Returns the tooltiptext for the action.
     * 
     * @return a localized tooltiptext
     */
	@Override
	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("RecursiveCreateEmptyAction_actiontooltip");
	}

	/**
     * Returns the image for the action.
     * 
     * @return the image for the action
     */
	@Override
	public ImageDescriptor getImageDescriptor() 
	{
		// The icon is looked up by key in EDPImageRegistry.
		return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_addChildElementsRecursive");
	}
}
