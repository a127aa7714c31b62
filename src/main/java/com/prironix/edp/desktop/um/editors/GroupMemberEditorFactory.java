/*
 * Opens the group members editor for a management item and tells the caller whether the current
 * session may open it. createEditor wraps the item ID in a UMEditorInput and opens it on the
 * active workbench page under the group members editor ID. canBeOpened uses the same group admin
 * privilege as the group details editor.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class GroupMemberEditorFactory implements IMgtItemEditorFactory {

	@Override
	public void createEditor(String strMgtItemID) {
		final UMEditorInput editorInput = new UMEditorInput (strMgtItemID);
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, "com.prironix.edp.desktop.um.groupmemberseditor");
		} catch (final PartInitException e) {
			SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), "PartInitException", e.getLocalizedMessage());
		}
	}


	@Override
	public boolean canBeOpened() {
		return EDPSessionManager.getActiveSession().hasPrivilege("system.um.group.admin");
	}

}
