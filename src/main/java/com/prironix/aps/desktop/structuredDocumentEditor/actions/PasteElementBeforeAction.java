package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This class contains the paste before selected element command.
 * 
 */
public class PasteElementBeforeAction extends AbstractEditorAction 
{
    /**
     * Same pattern as the as-child paste action; only the BEFORE_TARGET strategy and handler
     * differ.
     */
    public PasteElementBeforeAction(StructuredDocumentEditor service)
	{
        super(service, true, true);
	}

    @Override
	public void run()
    {
    	// Without an editor the action does nothing instead of failing.
    	if (m_Editor != null)
    	{
    		m_Editor.handlePasteBeforeSelection();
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
		
		// An empty clipboard always disables the action. Otherwise the copied node itself decides
		// whether it may go in front of the selected one.
		IEDNode clipboardNode = StructuredDocumentEditor.getClipboardNode();
		if (clipboardNode != null)
		{
			res = clipboardNode.canPaste(node, PasteStrategy.BEFORE_TARGET);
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
		return Messages.getInstance().getStaticText("PasteElementBeforeAction_actiontext");
	}

	/**
     * Returns the tooltiptext for the action.
     * 
     * @return a localized tooltiptext
     */
	@Override
	public String getToolTipText() 
	{
		return Messages.getInstance().getStaticText("PasteElementBeforeAction_actiontooltip");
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
