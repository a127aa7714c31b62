/*
 * Builds a push-button action for an outline page: the constructor sets its label, tooltip, three
 * icons and a Ctrl+'+' accelerator, and run hands the work to the page's expandAllAction.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.IStructuredDocumentOutlinePage;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

/**
 * Action to expand all the nodes in the structure tree.
 *
 */
public class ExpandAllInOutlineAction extends Action
{
    private final static String TEXT = Messages.getInstance().getStaticText("ExpandAllInOutlineAction_actiontext");

    /**
     * The tooltip is the label text with the tooltip message appended directly, with no separator
     * between them.
     */
    private final static String TOOL_TIP_TEXT = TEXT
            + Messages.getInstance().getStaticText("ExpandAllInOutlineAction_actiontooltip");

    private final IStructuredDocumentOutlinePage m_OutlinePage;

    /**
     * Creates a new instance of <code>ExpandAllInOutlineAction</code>.
     * @param outlinePage outline page whose tree is expanded
     */
    public ExpandAllInOutlineAction(IStructuredDocumentOutlinePage outlinePage)
    {
        // AS_PUSH_BUTTON makes this a plain button rather than a toggle or drop-down.
        super(TEXT, AS_PUSH_BUTTON);

        m_OutlinePage = outlinePage;

        final EDPImageRegistry imageRegistry = EDPImageRegistry.getInstance();
        setImageDescriptor(imageRegistry.getImageDescriptor("expandAllIcon"));
        setDisabledImageDescriptor(imageRegistry.getImageDescriptor("expandAllDisposeIcon"));
        setHoverImageDescriptor(imageRegistry.getImageDescriptor("expandAllHoverIcon"));
        // SWT.CTRL is a modifier bit mask, so adding the '+' character yields one accelerator code
        // for Ctrl and plus.
        setAccelerator(SWT.CTRL + '+');
        setToolTipText(TOOL_TIP_TEXT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        super.run();
        m_OutlinePage.expandAllAction();
    }
}
