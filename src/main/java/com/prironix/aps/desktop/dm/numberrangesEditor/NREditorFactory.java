/*
 * Opens the number ranges editor for a management item on the active workbench page, and shows a
 * warning with the exception message if the editor part fails to initialise. canBeOpened allows
 * this only when the active session holds the number ranges admin privilege.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class NREditorFactory implements IMgtItemEditorFactory {

	public void createEditor(final String strMgtItemID) {
		
		final NumberRangesEditorInput input = new NumberRangesEditorInput(strMgtItemID);
		
		try {
			
			// The workbench reuses an open editor whose input is equal, and input equality ignores
			// case, so "item1" and "ITEM1" share one editor.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor( input, "com.prironix.edp.desktop.dm.numberrangeseditor");
		} catch (PartInitException e) {
			
			SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
					"PartInitException", e.getLocalizedMessage());
		}
	}

	public boolean canBeOpened() {
		
		return EDPSessionManager.getActiveSession().hasPrivilege("system.dm.numberRanges.admin");
	}
}
