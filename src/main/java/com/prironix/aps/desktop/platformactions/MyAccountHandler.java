package com.prironix.aps.desktop.platformactions;

import com.prironix.aps.desktop.useraccount.UserAccountDlg;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class MyAccountHandler extends AbstractHandler
{


    /**
     * The constructor.
     */
    public MyAccountHandler()
    {
    }


    /**
     * Opens the user account dialog on the active workbench window's shell.
     * 
     * @param event Event
     * @return Object
     */
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        // Parents the dialog to the workbench window that issued the command, taken from the
        // event.
        Shell parentShell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
        UserAccountDlg dialog = new UserAccountDlg(parentShell);
        dialog.open();
        // Handlers return null when there is no result to report.
        return null;
    }
}
