package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Opens the selected attachment externally
 */
public class OpenAttachmentExternalAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>OpenAttachmentExternalAction</code>.
     * 
     * @param editor editor part
     */
    public OpenAttachmentExternalAction(StructuredDocumentEditor editor)
    {
        // The first flag is false here, matching DownloadAttachmentAction.
        super(editor, false, true);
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
            m_Editor.handleOpenSelectedAttachmentExternal();
        }
    }

    /**
     * Checks if the element is an attachment that can be read externally.
     * 
     * @param node the node to be checked
     * @return true, if the attachment can be opened externally
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // This is the same test as DownloadAttachmentAction: the node must be an attachment that
        // allows external reading.
        if (node.isAttachment() && node.canReadExternalAttachment())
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
        return Messages.getInstance().getStaticText("OpenAttachmentExternalAction_actiontext");
    }

    /**
     * {@inheritDoc}
     * <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("OpenAttachmentExternalAction_actiontooltip");
    }

    /**
     * {@inheritDoc}
     * Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {    
        return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_openAttachmentExternal");
    }

}
