package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Edits the selected attachment externally
 */
public class EditAttachmentExternalAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>EditAttachmentExternalAction</code>.
     * 
     * @param editor editor part
     */
    public EditAttachmentExternalAction(StructuredDocumentEditor editor)
    {
        // Both flags are passed as true. What they control is decided by AbstractEditorAction.
        super(editor, true, true);
    }

    /**
     *{@inheritDoc}
     */
    public void run()
    {
        if (m_Editor != null)
        {
            // With no editor attached, running the action does nothing. The editor acts on its
            // current selection.
            m_Editor.handleEditSelectedAttachmentExternal();
        }
    }

    /**
     * Checks if the element is an attachment that can be edited externally.
     * 
     * @param node the node to be checked
     * @return true, if the attachment can be edited externally
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // The node must be an attachment and also allow external editing. Being externally
        // readable alone does not enable this action.
        if (node.isAttachment() && node.canEditExternalAttachment())
        {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * <br>
     * Returns the text of this action
     */
    public String getText()
    {
        return Messages.getInstance().getStaticText("EditAttachmentExternalAction_actiontext");
    }

    /**
     * {@inheritDoc}
     * <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("EditAttachmentExternalAction_actiontooltip");
    }

    /**
     * {@inheritDoc}
     * Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {    
        return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_editAttachmentExternal");
    }

}
