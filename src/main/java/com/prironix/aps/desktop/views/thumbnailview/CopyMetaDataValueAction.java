/*
 * Context-menu action that copies one fixed metadata value to the system clipboard as plain text.
 * Its label comes from the thumbnail view's message bundle, and its icon is taken from the
 * workbench's standard copy action; run and runWithEvent take the same path.
 */
package com.prironix.aps.desktop.views.thumbnailview;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class CopyMetaDataValueAction extends Action
{

    // members
    private final String    m_text;

    /**
     * Package-private; every run copies this text, and null or empty text is accepted.
     */
    CopyMetaDataValueAction(String strText)
    {
        m_text = strText;
    }

    @Override
    public void runWithEvent(Event event)
    {
        run();
    }

    @Override
    public void run()
    {
        // Display.getCurrent() is null off the UI thread, so run must be called on the UI thread.
        Clipboard cb = new Clipboard(Display.getCurrent());
        // Clearing first means a null or empty value leaves the clipboard empty instead of keeping
        // its previous content.
        cb.clearContents();
        if (m_text != null && m_text.length() > 0)
        {
            TextTransfer textTransfer = TextTransfer.getInstance();
            cb.setContents(new Object[] { m_text }, new Transfer[] {textTransfer});
        }
        // A new Clipboard is created on each run and holds native resources, so it is disposed
        // here.
        cb.dispose();
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public String getText()
    {
        return Messages.getInstance().getStaticText("ThumbNailView_metadata_popupmenu_label");
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        // A temporary copy action is created only to read its icon and is disposed right after.
        ActionFactory.IWorkbenchAction copyAction = ActionFactory.COPY.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        ImageDescriptor descriptor = copyAction.getImageDescriptor();
        copyAction.dispose();
        return descriptor;
    }
}
