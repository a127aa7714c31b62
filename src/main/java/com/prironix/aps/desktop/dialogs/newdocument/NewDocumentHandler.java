/*
 * Opens the new-document dialog for the active workbench window, or shows a localized warning when
 * the active session lacks the create-document privilege. The command is enabled only while the
 * active session reports itself initialized.
 */
package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class NewDocumentHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Shell shell;
        // A null event means there is no command context to ask, so the shell is taken from the
        // workbench's currently active window instead.
        if (event == null) {
            shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        } else {
            shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
        }

        // The privilege is checked on every execution, so a session whose rights change between
        // calls gets the dialog or the warning accordingly.
        if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.create.document")) {
            NewDocumentDialog newDlg = new NewDocumentDialog(shell);
            newDlg.open();
        } else {
            SsyMessageDialog.openWarning(shell,
                                                Messages.getInstance().getStaticText("NewDocumentHandler_DialogTitle_WarnOpenNewDocumentNotAllowed"), //$NON-NLS-1$
                                                Messages.getInstance()
                                                           .getStaticText("NewDocumentHandler_DialogMessage_WarnOpenNewDocumentNotAllowed")); //$NON-NLS-1$
        }

        // The handler produces no result value, so null is returned in both branches.
        return null;
    }

    @Override
    public boolean isEnabled() {
        return EDPSessionManager.getActiveSession().isInitialized();
    }
}
