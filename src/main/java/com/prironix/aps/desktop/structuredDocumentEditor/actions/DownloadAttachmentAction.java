package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Downloads the selected attachment
 */
public class DownloadAttachmentAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>DownloadAttachmentAction</code>.
     * 
     * @param editor
     *            editor part
     */
    public DownloadAttachmentAction(StructuredDocumentEditor editor)
    {
        // The first flag is false here, as in the open and expand actions. What it controls is
        // decided by AbstractEditorAction.
        super(editor, false, true);
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        if (m_Editor != null)
        {
            // With no editor attached, running the action does nothing. The editor acts on its
            // current selection.
            m_Editor.handleDownloadSelectedAttachment();
        }
    }

    /**
     * Checks if the element is an attachment that can be read externally.
     * 
     * @param node
     *            the node to be checked
     * @return true, if the attachment can be downloaded
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // The node must be an attachment and also allow external reading. This is the same element
        // test as OpenAttachmentExternalAction, so both actions pass or fail it together.
        if (node.isAttachment() && node.canReadExternalAttachment())
        {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc} <br>
     * Returns the text of this action
     */
    public String getText()
    {
        return Messages.getInstance().getStaticText("DownloadAttachmentAction_actiontext");
    }

    /**
     * {@inheritDoc} <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("DownloadAttachmentAction_actiontooltip");
    }

    /**
     * {@inheritDoc} Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {
        return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_downloadAttachment");
    }

}
