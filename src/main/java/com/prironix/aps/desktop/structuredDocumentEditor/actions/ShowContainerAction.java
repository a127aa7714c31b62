/*
 * Check-box action on an outline page that turns the display of containers on or off. The
 * constructor assigns the normal, disabled and hover icons plus the tooltip, and run forwards the
 * current check state to the page. For check-box actions JFace flips the checked state before
 * calling run, so isChecked already holds the new value.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.IStructuredDocumentOutlinePage;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.action.Action;

public class ShowContainerAction extends Action
{
    /**
     * Resolved once when the class is loaded, so all instances share the same tooltip text.
     */
    private static final String TOOL_TIP_TEXT = Messages.getInstance().getStaticText("ShowContainerAction_actiontooltip"); ////$NON-NLS-1$
	
	/**
	 * Outline page that receives the show-container flag on every run; must not be null, as run
	 * calls it unconditionally.
	 */
	private final IStructuredDocumentOutlinePage m_OutlinePage;
	
	public ShowContainerAction(IStructuredDocumentOutlinePage outlinePage) 
	{
		m_OutlinePage = outlinePage;
        
        final EDPImageRegistry registry = EDPImageRegistry.getInstance();
        
        // set images for the normal, disabled, and hover behavior
        setImageDescriptor(registry.getImageDescriptor("containerIcon")); ////$NON-NLS-1$
        setDisabledImageDescriptor(registry.getImageDescriptor("containerDisposeIcon")); ////$NON-NLS-1$
        setHoverImageDescriptor(registry.getImageDescriptor("containerHoverIcon")); ////$NON-NLS-1$
                
        setToolTipText(TOOL_TIP_TEXT);
	}
	
	@Override
	public int getStyle() 
	{
		return Action.AS_CHECK_BOX;
	}
	
	@Override
	public void run() 
	{
		// Action.run has no behaviour of its own; only the check state read afterwards matters.
		super.run();
		
		m_OutlinePage.setShowContainer(isChecked());
	}
}
