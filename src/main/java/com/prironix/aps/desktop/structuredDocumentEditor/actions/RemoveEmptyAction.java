package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This class contains the Remove Empty Elements command.
 * 
 */
public class RemoveEmptyAction extends AbstractEditorAction 
{
    /**
     * The last flag is false here but true in the create and paste actions. Check
     * AbstractEditorAction before changing it.
     */
    public RemoveEmptyAction(StructuredDocumentEditor service)
	{
        super(service, true, false);
	}

    @Override
	public void run()
    {
    	// Without an editor the action does nothing.
    	if (m_Editor != null)
    	{
    		m_Editor.removeEmptyElements();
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
		return Messages.getInstance().getStaticText("RemoveEmptyAction_actiontext");
	}

	/**
     * Returns the tooltiptext for the action.
     * 
     * @return a localized tooltiptext
     */
	@Override
	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("RemoveEmptyAction_actiontooltip");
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
		return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_deleteEmptyElements");
	}
}
