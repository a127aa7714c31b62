package com.prironix.edp.desktop.jm.editors;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
* Factory implementation to create an editor for JobDefinition.
*/
public class JobDefinitionEditorFactory implements IMgtItemEditorFactory
{
	/**
	* Creates editor for JobDefinition-ManagementItem with given mgtItemID. 
	*
	* @param 	strMgtItemID 	id of ManagementItem for which the editor should be created
	*/
	public void createEditor(final String strMgtItemID)
	{
		// Whether an already open editor is activated instead of a new one depends on how this
		// input implements equals.
		JobDefinitonEditorInput jdei = new JobDefinitonEditorInput(strMgtItemID);
		try
		{
			// The editor id must match an editor registered with the workbench. This runs on the
			// UI thread.
			PlatformUI
			.getWorkbench()
			.getActiveWorkbenchWindow()
			.getActivePage()
			.openEditor(jdei,"com.prironix.edp.desktop.jm.jobdefinitioneditor");			
		}
		catch (PartInitException e)
		{
			// A failure to open is reported as a warning dialog titled with the exception name and
			// is not rethrown.
			SsyMessageDialog.openWarning(
				Display.getDefault().getActiveShell(), "PartInitException", e.getLocalizedMessage());
		}
	}

	/**
	* Tests whether the user has rights to open an editor for JobDefinition. 
	* Therefore it is tested wether the user has the admin privilege for JobDefinitions.
	* 
	* There is no differentiation between online and offline mode here.
	*
	* @return	returns true - user has rights for editor 
	* 			returns false - user has no rights for editor
	*/
	public boolean canBeOpened()
	{
		// Opening needs only this one privilege, checked on the active session, in both online and
		// offline mode.
		return EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin");
	}
}
