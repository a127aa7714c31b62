package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This class contains the paste as child selected element command.
 * 
 */
public class PasteElementAsChildAction extends AbstractEditorAction 
{
    /**
     * Shares the paste icon and clipboard check with the before and replace paste actions; only
     * the PasteStrategy and the editor handler differ.
     */
    public PasteElementAsChildAction(StructuredDocumentEditor service)
	{
        super(service, true, true);
	}

    @Override
	public void run()
    {
    	// Without an editor the action does nothing instead of failing.
    	if (m_Editor != null)
    	{
    		m_Editor.handlePasteAsChild();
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

		// The clipboard node comes from a static method, not from m_Editor. While nothing is on it
		// the action stays disabled, and the AS_CHILD strategy alone decides validity.
		IEDNode clipboardNode = StructuredDocumentEditor.getClipboardNode();
		if (clipboardNode != null)
		{
			res = clipboardNode.canPaste(node, PasteStrategy.AS_CHILD);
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
		return Messages.getInstance().getStaticText("PasteElementAsChildAction_actiontext");
	}

	/**
     * Returns the tooltiptext for the action.
     * 
     * @return a localized tooltiptext
     */
	@Override
	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("PasteElementAsChildAction_actiontooltip");
	}

	/**
     * Returns the image for the action.
     * 
     * @return the image for the action
     */
	@Override
	public ImageDescriptor getImageDescriptor() 
	{
		ActionFactory.IWorkbenchAction pasteAction = ActionFactory.PASTE.create(m_Editor.getSite().getWorkbenchWindow());
		ImageDescriptor descriptor = pasteAction.getImageDescriptor();
		pasteAction.dispose();
		return descriptor;
	}
}
