package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Deletes selected nodes
 */
public class DeleteSelectedGroupAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>DeleteSelectedGroupAction</code>.
     * 
     * @param editor
     *            editor part
     */
    public DeleteSelectedGroupAction(StructuredDocumentEditor editor)
    {
        // Both flags are passed as true. What they control is decided by AbstractEditorAction.
        super(editor, true, true);
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        if (m_Editor != null)
        {
            // The editor removes its current selection; the node tested for enablement is not
            // passed here.
            m_Editor.removeElement();
        }
    }

    /**
     * Checks if the element can be deleted.
     * 
     * @param node
     *            the node to be checked
     * @return true, if the element is deletable
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // Whether deletion is allowed is decided by the node alone; no editor state is checked
        // here. The node must not be null.
        return node.isDeletable();
    }

    /**
     * {@inheritDoc} <br>
     * Returns the text of this action
     */
    public String getText()
    {
        return Messages.getInstance().getStaticText("DeleteSelectedGroupAction_actiontext");
    }

    /**
     * {@inheritDoc} <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("DeleteSelectedGroupAction_actiontooltip");
    }

    /**
     * {@inheritDoc} Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {
        return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_deleteElement");
    }

}
