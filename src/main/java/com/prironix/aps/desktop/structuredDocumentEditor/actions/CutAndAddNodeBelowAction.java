package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * cut & add a node below
 */
public class CutAndAddNodeBelowAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>CutAndAddNodeBelowAction</code>.
     * 
     * @param editor editor part
     */
    public CutAndAddNodeBelowAction(StructuredDocumentEditor editor)
    {
        // Both flags are passed as true, as in the other cut-and-add actions. What they control is
        // decided by AbstractEditorAction.
        super(editor, true, true);
    }

    /**
     *{@inheritDoc}
     */
    public void run()
    {
        // With no editor attached, running the action does nothing.
        if (m_Editor != null)
        {
            m_Editor.handleCutAndAddNodeBelow();
        }
    }

    /**
     * Checks if the next node has the same definition as the given node and is a different node.
     * 
     * @param node the node to be checked
     * @return true, if the node can be moved below the next node
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // The move is offered only if three things hold: a next node exists, it has the same
        // definition, and it is a different node. A null next node disables the action. The node
        // and its definition are dereferenced here, so neither may be null.
        IEDNode selection = m_Editor.getNextNode();
        
        if (selection != null && node.getDefinition().equals(selection.getDefinition()) && !node.equals(selection))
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
        return Messages.getInstance().getStaticText("CutAndAddNodeBelowAction_actiontext");
    }

    /**
     * {@inheritDoc}
     * <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("CutAndAddNodeBelowAction_actiontooltip");
    }

    /**
     * {@inheritDoc}
     * Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {
        return EDPImageRegistry.getInstance().getImageDescriptor("document_editor_moveElementDown");
    }
}
