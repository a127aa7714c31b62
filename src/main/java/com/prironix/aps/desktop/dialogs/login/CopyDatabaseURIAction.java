/*
 * Provides an action that puts the URI of the database node given at construction on the system
 * clipboard as plain text. With no node the action is disabled, and run does nothing.
 */
package com.prironix.aps.desktop.dialogs.login;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * The 'main' Action to copy the selected DatabaseURI to the system clipboard
 */
public class CopyDatabaseURIAction extends Action
{
    private static final String ID = "CopyDatabaseURI";

    // Data
    private final DatabaseCTWNode m_DatabaseCTWNode;


    protected CopyDatabaseURIAction(DatabaseCTWNode databaseCTWNode)
    {
        m_DatabaseCTWNode = databaseCTWNode;
    }

    @Override
    public String getId()
    {
        return ID;
    }

    @Override
    public boolean isEnabled()
    {
        // The enabled state is worked out from the node on each call rather than stored.
        if (m_DatabaseCTWNode != null)
            return true;
        else
            return false;
    }

    @Override
    public String getText()
    {
        return Messages.getInstance().getStaticText("CopyDatabaseURIAction_text");
    }

    @Override
    public String getToolTipText()
    {
        return Messages.getInstance().getStaticText("CopyDatabaseURIAction_tooltip");
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        // Null means the action has no icon.
        return null;
    }

    @Override
    public void run()
    {
        if (m_DatabaseCTWNode != null)
        {
            // A Clipboard holds operating-system resources, so it is disposed in finally even if
            // setContents throws.
            final Clipboard clipboard = new Clipboard(Display.getDefault());

            try
            {
                // The URI's string form is offered through TextTransfer only, so it pastes as
                // plain text.
                clipboard.setContents(new Object[] {m_DatabaseCTWNode.getURI().toString()}, new Transfer[] {TextTransfer.getInstance()});
            }
            finally
            {
                clipboard.dispose();
            }
        }
    }
}
