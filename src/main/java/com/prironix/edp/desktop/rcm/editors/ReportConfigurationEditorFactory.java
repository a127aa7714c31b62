/*
 * Opens the report configuration editor for a management item, and allows it only when the active
 * session holds the package-admin privilege. A failure to open the editor becomes a warning dialog
 * rather than a thrown exception.
 */
package com.prironix.edp.desktop.rcm.editors;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ReportConfigurationEditorFactory
	implements IMgtItemEditorFactory
	{
	public ReportConfigurationEditorFactory()
		{
		}

	@Override
	public void createEditor(String strMgtItemID)
		{
		ReportConfigurationEditorInput rcei = new ReportConfigurationEditorInput(strMgtItemID);
		try
			{
			// The window and page are resolved at call time. The editor is chosen by this id
			// string, and the item id travels inside the input.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(rcei,
					"com.prironix.edp.desktop.rcm.reportconfigurationeditor");
			}
		catch (PartInitException e)
			{
			SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), "PartInitException",
					e.getLocalizedMessage());
			}
		}

	@Override
	public boolean canBeOpened()
		{
		return EDPSessionManager.getActiveSession().hasPrivilege("system.packages.admin");
		}
	}
