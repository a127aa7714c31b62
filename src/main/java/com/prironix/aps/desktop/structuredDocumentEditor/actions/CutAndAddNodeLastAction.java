package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Cut & Add a node last
 */
public class CutAndAddNodeLastAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>CutAndAddNodeLastAction</code>.
     * 
     * @param editor
     *            editor part
     */
    public CutAndAddNodeLastAction(StructuredDocumentEditor editor)
    {
        // Both flags are passed as true, as in the other cut-and-add actions. What they control is
        // decided by AbstractEditorAction.
        super(editor, true, true);
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        // With no editor attached, running the action does nothing.
        if (m_Editor != null)
        {
            m_Editor.handleCutAndAddNodeLast();
        }
    }

    /**
     * Checks if the next node has the same definition as the given node and is a different node.
     * 
     * @param node
     *            the node to be checked
     * @return true, if the node can be moved to the last position
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // Moving to the last position uses the same test as moving below. The next node must
        // exist, share the definition and be a different node. When the editor reports no next
        // node, the action is disabled. The node and its definition must not be null.
        IEDNode selection = m_Editor.getNextNode();
        if (selection != null && node.getDefinition().equals(selection.getDefinition()) && !node.equals(selection))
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
        return Messages.getInstance().getStaticText("CutAndAddNodeLastAction_actiontext");
    }

    /**
     * {@inheritDoc} <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("CutAndAddNodeLastAction_actiontooltip");
    }

    /**
     * {@inheritDoc} Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {
        return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_moveElementLast");
    }

}
