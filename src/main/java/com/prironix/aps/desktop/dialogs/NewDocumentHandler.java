/*
 * Command handler that opens the new document dialog when the active session has the
 * create-document privilege, and otherwise shows a warning.
 */
package com.prironix.aps.desktop.dialogs;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This handler is used to open the <i>New document</i> dialog.
 */
public class NewDocumentHandler extends AbstractHandler{

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		Shell shell;
		// A null event falls back to the active workbench window's shell.
		if (event == null) {
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		} else {
			shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
		}
		
		// The privilege is checked before the dialog is built, so without it no dialog is created.
		if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.create.document")) {
			NewDocumentDialog newDlg = new NewDocumentDialog(shell);
			newDlg.open();
		} else {
			MessageDialog.openWarning(shell, 
					Messages.NewDocumentHandler_DialogTitle_WarnOpenNewDocumentNotAllowed, 
					Messages.NewDocumentHandler_DialogMessage_WarnOpenNewDocumentNotAllowed);
		}
		
		return null;
	}
}
