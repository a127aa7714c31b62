package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Expands all nodes of the currently selected subtree
 */
public class ExpandAllAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>ExpandAllAction</code>.
     * 
     * @param editor
     *            editor part
     */
    public ExpandAllAction(StructuredDocumentEditor editor)
    {
        // The first flag is false here, as in the attachment download and open actions.
        super(editor, false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        if (m_Editor != null)
        {
            // Passing true asks the editor to expand the selected subtree. With no editor
            // attached, nothing happens.
            m_Editor.expandSelectedSubtree(true);
        }

    }

    /**
     * Checks if the node has a least one visible child.
     * 
     * @param node
     *            node to be checked
     * @return true, if the node has a least one visible child
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // A leaf, or a node whose children are all hidden, disables the action.
        return node.hasVisibleChildren();
    }

    /**
     * {@inheritDoc} <br>
     * Returns the text of this action
     */
    public String getText()
    {
        return Messages.getInstance().getStaticText("ExpandAllAction_actiontext");
    }

    /**
     * {@inheritDoc} <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("ExpandAllAction_actiontooltip");
    }

    /**
     * {@inheritDoc} Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {
        return EDPImageRegistry.getInstance().getImageDescriptor("expandAllIcon");
    }

}
