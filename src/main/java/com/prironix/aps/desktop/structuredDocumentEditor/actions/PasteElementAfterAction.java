package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Paste an element from the clipboard after selection
 */
public class PasteElementAfterAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>PasteElementAfterAction</code>.
     * 
     * @param editor
     *            editor part
     */
    public PasteElementAfterAction(StructuredDocumentEditor editor)
    {
        super(editor, true, true);
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        if (m_Editor != null)
        {
            m_Editor.handlePasteAfterSelection();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // The clipboard node comes from a static accessor rather than from m_Editor. An empty
        // clipboard disables the action.
        IEDNode clipboardNode = StructuredDocumentEditor.getClipboardNode();
        if (clipboardNode != null)
        {
            // AFTER_TARGET is the strategy that matches handlePasteAfterSelection. The clipboard
            // node decides whether it may be placed after the node.
            return clipboardNode.canPaste(node, PasteStrategy.AFTER_TARGET);
        }
        return false;
    }
    
    /**
     * Returns the text of this action
     *          
     * {@inheritDoc}
     */
    public String getText()
    {
        return Messages.getInstance().getStaticText("PasteElementAfterAction_actiontext");
    }

    /**
     * Returns the tooltip of this action
     * {@inheritDoc}
     */
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("PasteElementAfterAction_actiontooltip");
    }
    
    /**
     * Returns the image descriptor of this action
     * 
     * {@inheritDoc}
     */
    public ImageDescriptor getImageDescriptor()
    {
        // The standard workbench paste icon is reused by creating the paste action on each call.
        // m_Editor and its site must be set here, because this line lacks the null check that
        // run() makes.
        ActionFactory.IWorkbenchAction pasteAction = ActionFactory.PASTE.create(m_Editor.getSite().getWorkbenchWindow());
        ImageDescriptor descriptor = pasteAction.getImageDescriptor();
        pasteAction.dispose();
        return descriptor;
    }
}
