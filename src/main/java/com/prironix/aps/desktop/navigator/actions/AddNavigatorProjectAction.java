/*
 * Creates a workspace project from a wizard. The wizard dialog collects a name and a directory,
 * and a project description is built with that directory as its location. The project is then
 * created, opened and moved to a description carrying the wizard's name. Any CoreException along
 * the way ends in a single error dialog about an already existing directory.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.navigator.wizards.NewProjectWizard;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;

import org.eclipse.core.internal.resources.ProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class AddNavigatorProjectAction implements IViewActionDelegate {

	private static final String ERRORTITLE_ALREADYEXISTINGDIRECTORY = Messages.getInstance().getStaticText(
			"AddNavigatorProjectAction_errortitle_alreadyexistingdirectory"); //$NON-NLS-1$

	private static final String ERRORMESSAGE_ALREADYEXISTINGDIRECTORY = Messages.getInstance().getStaticText(
			"AddNavigatorProjectAction_errormessage_alreadyexistingdirectory"); //$NON-NLS-1$

	@Override
	public void init(IViewPart view) {
	}

	@Override
	public void run(IAction action) {
		Shell shell = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();

		NewProjectWizard wizard = new NewProjectWizard();
		// The wizard is initialised with no workbench and no selection, so it starts with nothing
		// preset.
		wizard.init(null, null);

		SSYWizardDialog wd = new SSYWizardDialog(shell, wizard);
		// The dialog's return code is not read. Whether a project is made depends only on the name
		// the wizard reports afterwards, and a null name skips every workspace change.
		wd.open();

		String strName = wizard.getName();
		String strDirectory = wizard.getDir();

		if (strName != null) {

			// Project create
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			IProject project = root.getProject(strName);
			try {
				IProjectDescription pDesc = workspace.newProjectDescription(strName);
				// The directory string becomes the project's location, so the project's files live
				// there rather than in the default workspace area.
				Path path = new Path(strDirectory);
				pDesc.setLocation(path);
				project.create(pDesc, null);
				// The project is opened before the rename because getDescription below works only
				// on an open project.
				project.open(IResource.BACKGROUND_REFRESH, null);

				// Rename auf neuen Namen
				ProjectDescription newDesc = new ProjectDescription();
				ProjectDescription oldDesc = (ProjectDescription) project.getDescription();
				newDesc.setName(wizard.getName());
				newDesc.setLocation(oldDesc.getLocation());
				project.move(newDesc, true, null);
			} catch (CoreException e) {
				SsyMessageDialog.openError(shell, ERRORTITLE_ALREADYEXISTINGDIRECTORY,
						ERRORMESSAGE_ALREADYEXISTINGDIRECTORY);
			}
		}

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
