package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This class contains the paste and replace selected element command.
 * 
 */
public class PasteElementReplaceAction extends AbstractEditorAction 
{
    /**
     * Same pattern as the other paste actions, with the REPLACE strategy.
     */
    public PasteElementReplaceAction(StructuredDocumentEditor service)
	{
        super(service, true, true);
	}

    @Override
	public void run()
    {
    	// Without an editor the action does nothing instead of failing.
    	if (m_Editor != null)
    	{
    		m_Editor.handlePasteAndReplace();
    	}
    }

	/**
	 * Checks if the action can be enabled for the newly selected element.
	 * 
	 * @param node
	 *            The specified element which was selected.
	 * @return true if the action can be enabled for the specified element,
	 *         otherwise false.
	 */
    @Override
	protected boolean canBePerformedForElement(IEDNode node)
	{
		boolean res = false;
		
		IEDNode clipboardNode = StructuredDocumentEditor.getClipboardNode();
		if (clipboardNode != null)
		{
			// Only a node with a parent can be replaced. A root node disables the action before
			// canPaste is ever asked.
			IEDNode parent = node.getParent();
			if ((parent != null) && (clipboardNode.canPaste(node, PasteStrategy.REPLACE)))
			{
				res = true;
			}
		}
		return res;
	}
    
    /**
     * Returns the text for the action.
     * 
     * @return a localized text
     */
	@Override
	public String getText() 
	{
		return Messages.getInstance().getStaticText("PasteElementReplaceAction_actiontext");
	}

	/**
     * Returns the tooltiptext for the action.
     * 
     * @return a localized tooltiptext
     */
	@Override
	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("PasteElementReplaceAction_actiontooltip");
	}

	/**
     * Returns the image for the action.
     * 
     * @return the image for the action
     */
	@Override
	public ImageDescriptor getImageDescriptor() 
	{
		// The workbench's standard paste icon is borrowed so all paste variants look alike.
		ActionFactory.IWorkbenchAction pasteAction = ActionFactory.PASTE.create(m_Editor.getSite().getWorkbenchWindow());
		ImageDescriptor descriptor = pasteAction.getImageDescriptor();
		pasteAction.dispose();
		return descriptor;
	}
}
