/*
 * Renames the first selected item of the picture navigator view: a workspace project is moved to a
 * new name through the workspace API, while any other resource is renamed on disk and its parent
 * folder refreshed. init binds the action to a navigator, and run reads that navigator's
 * selection, opens a RenameWizard for the new name and finally refreshes the viewer.
 * selectionChanged does nothing, so the selection is read only when run is called.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.navigator.wizards.RenameWizard;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;

import java.io.File;

import org.eclipse.core.internal.resources.ProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

public class RenameAction implements IViewActionDelegate {

	private static final String	ERRORTITLE_RENAMEDIRECTORY						=
		Messages.getInstance().getStaticText("RenameAction_errortitle_renamedirectory");
	private static final String	ERRORMESSAGE_RENAMEDIRECTORY					=
		Messages.getInstance().getStaticText("RenameAction_errormessage_renamedirectory");
	private static final String	QUESTIONTITLE_RENAMEFILE							=
		Messages.getInstance().getStaticText("RenameAction_questiontitle_renamefile");
	private static final String	QUESTIONMESSAGE_RENAMEFILE						=
		Messages.getInstance().getStaticText("RenameAction_questionmessage_renamefile");
	private static final String	ERRORMESSAGE_FAILEDRENAMEFILEWITHCAUTION	=
		Messages.getInstance().getStaticText("RenameAction_errormessagefailedrenamefilewithcaution");
	private static final String	ERRORTITLE_FAILEDRENAMEFILE								=
		Messages.getInstance().getStaticText("RenameAction_errortitle_failedrenamefile");
	private static final String	ERRORMESSAGE_FAILEDRENAMEFILE							=
		Messages.getInstance().getStaticText("RenameAction_errormessage_failedrenamefile");

	/**
	 * Navigator whose viewer supplies the selection and is refreshed after each run; set by init,
	 * which must be called before run.
	 */
	private CommonNavigator	m_cvs	= null;

	@Override
  public void init(IViewPart view) {
		// With no view given, the view registered under LocalRessourceNavigator's ID is looked up
		// on the active page; the cast that follows expects that view to be a CommonNavigator.
		if (view == null) {
			view =
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(
					"com.prironix.aps.desktop.navigator.part.pictureview");
		}
		CommonNavigator cvs = (CommonNavigator) view;
		m_cvs = cvs;
	}

	/**
	 * ProjectDescription is internal Eclipse API, so the restriction warning is suppressed for the
	 * casts below.
	 */
	@SuppressWarnings("restriction")
	@Override
  public void run(IAction action) {
		ISelection currSelection = m_cvs.getCommonViewer().getSelection();
		Object sfile = ((IStructuredSelection) currSelection).getFirstElement();
		// Projects are renamed through IProject.move so the change goes through the workspace;
		// every other resource takes the file system branch below.
		if (sfile instanceof IProject) {
			IProject project = (IProject) sfile;
			// get the current workspace
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			Shell shell =
				Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
			RenameWizard wizard = new RenameWizard(project);
			wizard.init(null, null);
			SSYWizardDialog wd = new SSYWizardDialog(shell, wizard);
			if (wd.open() == Window.OK) {
				try {
					IProject[] projects = root.getProjects();
					for (int i = 0; i < projects.length; i++) {
						// The match is case-sensitive, so only the selected project is moved to the
						// new name.
						if (projects[i].getName().equals(project.getName())) {
							// The new name comes from the wizard and the location is taken from
							// the current description, so only the project name changes.
							ProjectDescription newDesc = (ProjectDescription) projects[i].getDescription();
							ProjectDescription oldDesc = (ProjectDescription) projects[i].getDescription();
							newDesc.setName(wizard.getNewProjectName());
							newDesc.setLocation(oldDesc.getLocation());
							// The true flag is move's force argument; no progress monitor is
							// passed.
							projects[i].move(newDesc, true, null);
						}
					}
				}
				catch (CoreException e) {
					// A failure in getDescription or move ends the loop and shows only the generic
					// directory error.
					SsyMessageDialog.openError(Display.getCurrent().getActiveShell(),
						ERRORTITLE_RENAMEDIRECTORY,	ERRORMESSAGE_RENAMEDIRECTORY);
				}
			}
		}

		else if (sfile instanceof IResource) {
			IResource resource = (IResource) sfile;
			// Files are renamed through their local file system path, not through the workspace
			// API.
			File fLocalFile = resource.getLocation().toFile();
			try {
			  // The user confirms first; answering no changes nothing apart from the viewer
			  // refresh at the end.
			  boolean bSure = SsyMessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
			  		QUESTIONTITLE_RENAMEFILE, QUESTIONMESSAGE_RENAMEFILE);
			  if (bSure) {
  				Shell shell =
  					Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
  				RenameWizard wizard = new RenameWizard(resource);
  				wizard.init(null, null);
  				SSYWizardDialog wd = new SSYWizardDialog(shell, wizard);
  				if (wd.open() == Window.OK) {
  					File fParent = fLocalFile.getParentFile();
  					// The new name is placed in the same directory, e.g. .../photos/a.jpg with the
  					// new name b.jpg becomes .../photos/b.jpg; renameTo reports failure by
  					// returning false rather than by throwing.
  					boolean bSuccess = fLocalFile.renameTo(new File(fParent, wizard.getNewProjectName()));
  					if (!bSuccess) {
  						// error messagebox
  						SsyMessageDialog.openInformation(Display.getCurrent().getActiveShell(),
  							ERRORTITLE_FAILEDRENAMEFILE, ERRORMESSAGE_FAILEDRENAMEFILEWITHCAUTION);
  					}
  					// Refreshing the parent one level deep makes the workspace see the renamed
  					// file; this step also runs when renameTo failed.
  					resource.getParent().refreshLocal(IResource.DEPTH_ONE, null);
  				}
			  }
			}
			catch (Exception e) {
			  // error messagebox
        SsyMessageDialog.openError(Display.getCurrent().getActiveShell(),
          ERRORTITLE_FAILEDRENAMEFILE, ERRORMESSAGE_FAILEDRENAMEFILE);
  		}
		}
		// Runs after every branch, including selections that are neither projects nor resources.
		m_cvs.getCommonViewer().refresh();
	}

	@Override
  public void selectionChanged(IAction action, ISelection selection) {
	}
}
