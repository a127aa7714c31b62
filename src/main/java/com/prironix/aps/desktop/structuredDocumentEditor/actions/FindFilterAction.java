package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Starts find/replace in the editor
 */
public class FindFilterAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>FindFilterAction</code>.
     * 
     * @param editor editor part
     */
    public FindFilterAction(StructuredDocumentEditor editor)
    {
        // Both flags are false, unlike the node-level actions. There is no element test override,
        // so enablement follows the base class alone.
        super(editor, false, false);
    }

    /**
     *{@inheritDoc}
     */
    public void run()
    {
        if (m_Editor != null)
        {
            // With no editor attached, running the action does nothing.
            m_Editor.handleFindReplace();
        }
    }
 
    /**
     * {@inheritDoc}
     * <br> 
     * Returns the text of this action
     */
    public String getText()
    {
        return Messages.getInstance().getStaticText("FindFilterAction_actiontext");
    }

    /**
     * {@inheritDoc}
     * <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("FindFilterAction_actiontooltip");
    }

    /**
     * {@inheritDoc}
     * <br>
     * Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {
        return EDPImageRegistry.getInstance().getImageDescriptor("findfilterAction");
    }

}
