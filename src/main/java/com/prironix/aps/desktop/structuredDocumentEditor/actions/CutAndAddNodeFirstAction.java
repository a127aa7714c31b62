package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * cut & add a node first
 */
public class CutAndAddNodeFirstAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>CutAndAddNodeFirstAction</code>.
     * 
     * @param editor
     *            editor part
     */
    public CutAndAddNodeFirstAction(StructuredDocumentEditor editor)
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
            m_Editor.handleCutAndAddNodeFirst();
        }
    }

    /**
     * Checks if the previous node has the same definition as the given node and is a different node.
     * 
     * @param node
     *            the node to be checked
     * @return true, if the node can be moved to the first position
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // Moving to the first position uses the same test as moving above. The previous node must
        // exist, share the definition and be a different node. When the editor reports no previous
        // node, the action is disabled. The node and its definition must not be null.
        IEDNode selection = m_Editor.getPreviousNode();
        if (selection != null && node.getDefinition().equals(selection.getDefinition())
                && !node.equals(selection))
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
        return Messages.getInstance().getStaticText("CutAndAddNodeFirstAction_actiontext");
    }

    /**
     * {@inheritDoc} <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("CutAndAddNodeFirstAction_actiontooltip");
    }

    /**
     * {@inheritDoc} Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {
        return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_moveElementFirst");
    }
}
