/*
 * Deletes the element selected in the picture navigator view. A project is removed from the
 * workspace at once, and any other resource only after a yes or no question. The viewer is then
 * refreshed whether or not anything was deleted. A failure shows one of two error dialogs,
 * depending on which branch failed.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.commons.ui.SsyMessageDialog;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

public class DeleteAction implements IViewActionDelegate {

	private static final String ERRORTITLE_DELETEFAILED = Messages.getInstance().getStaticText(
			"DeleteAction_errortitle_deletefailed"); //$NON-NLS-1$

	private static final String ERRORMESSAGE_DELETEFAILED = Messages.getInstance().getStaticText(
			"DeleteAction_errormessage_deletefailed"); //$NON-NLS-1$

	private static final String QUESTIONTITLE_DELETEFIlE = Messages.getInstance().getStaticText(
			"DeleteAction_questiontitle_deletefile"); //$NON-NLS-1$

	private static final String QUESTIONMESSAGE_DELETEFILE = Messages.getInstance().getStaticText(
			"DeleteAction_questionmessage_deletefile"); //$NON-NLS-1$

	private static final String ERRORTITLE_DELETEFILEFAILED = Messages.getInstance().getStaticText(
			"DeleteAction_errortitle_deletefilefailed"); //$NON-NLS-1$

	private static final String ERRORMESSAGE_DELETEFILEFAILED = Messages.getInstance().getStaticText(
			"DeleteAction_errormessage_deletefilefailed"); //$NON-NLS-1$

	@Override
	public void init(IViewPart view) {

	}

	@Override
	public void run(IAction action) {
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.prironix.aps.desktop.navigator.part.pictureview");

		// A missing view or view site means there is no selection to act on, so the action
		// silently does nothing.
		if (view == null) {
			return;
		}

		IViewSite viewSite = view.getViewSite();
		if (viewSite == null) {
			return;
		}

		ISelectionProvider selectionProvider = viewSite.getSelectionProvider();
		if (selectionProvider != null) {
			ISelection selectedItem = selectionProvider.getSelection();
			// The selection must be a structured one, and only its first element is used, so with
			// several items selected at most one is deleted. An empty selection gives null, which
			// matches neither branch and leads only to the refresh.
			Object directory = ((IStructuredSelection) selectedItem).getFirstElement();
			if (directory instanceof IProject) {
				IProject project = (IProject) directory;

				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();

				try {
					IProject[] projects = root.getProjects();
					for (int i = 0; i < projects.length; i++) {
						// The comparison is case-sensitive, so only the selected project is
						// removed, without a confirmation
						// question.
						if (projects[i].getName().equals(project.getName())) {
							// deleteContent false keeps the project's files on disk and only
							// removes the project from the workspace; force true deletes it even
							// when it is out of sync with the file system.
							projects[i].delete(false, true, null);
						}
					}
				} catch (CoreException e) {
					SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), ERRORTITLE_DELETEFAILED,
							ERRORMESSAGE_DELETEFAILED);
				}
			} else if (directory instanceof IResource) {
				IResource resource = (IResource) directory;
				// Any exception in this block, including one from the question dialog, leads to
				// the file-deletion error dialog.
				try {
					boolean bSure = SsyMessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
							QUESTIONTITLE_DELETEFIlE, QUESTIONMESSAGE_DELETEFILE);
					if (bSure) {
						// force true deletes the resource even if it is out of sync with the file
						// system.
						resource.delete(true, null);
					}
				} catch (Exception e) {
					SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), ERRORTITLE_DELETEFILEFAILED,
							ERRORMESSAGE_DELETEFILEFAILED);
				}
			}
			// The view must be a CommonNavigator. The refresh runs after both branches, and also
			// when the user answered no.
			CommonNavigator cN = (CommonNavigator) view;
			cN.getCommonViewer().refresh();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// NOT USED AT THE MOMENT

	}

}
