/*
 * Supplies tree content for workspace resources: the workspace root yields its projects, an
 * accessible container yields its members, and any other element has no children. Both child
 * queries show an error dialog on CoreException instead of throwing it. getChildren also refreshes
 * each expanded container one level deep, using a progress monitor that does nothing.
 */
package com.prironix.aps.desktop.navigator.part;

import com.prironix.commons.ui.SsyMessageDialog;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class LocalRessourceNavigatorContentProvider implements IStructuredContentProvider, ITreeContentProvider {

	private static final String	ERRORTITLE_FAILEDLOADDIRECTORY	=
		Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errortitle_failedloaddirectory");

	public LocalRessourceNavigatorContentProvider() {
		// nothing to do
	}

	@Override
  public void inputChanged(final Viewer v, final Object oldInput, final Object newInput) {
	}

	@Override
  public void dispose() {
	}

	/**
	 * Only java.io.File elements get a parent; workspace resources get null.
	 */
	@Override
  public Object getParent(final Object element) {
		if (element instanceof File) {
			File f = (File) element;
			return f.getParentFile();
		}
    return null;
	}

	@Override
  public Object[] getChildren(final Object parentElement) {
		// Stays null for non-containers, inaccessible containers and failed member reads.
		Object returnObject[] = null;
		if (parentElement instanceof IContainer) {
		  final IContainer c = (IContainer) parentElement;
			if (c.isAccessible()) {
				try {
					// Members are read before the refresh, so files that appeared on disk since
					// the last refresh are not in this result.
					IResource[] members = c.members();
					// Refresh the local information of this container one level deep
					c.refreshLocal(IResource.DEPTH_ONE, new EmptyProgressMonitor());
					returnObject = members;
				}
				catch (CoreException e) {
					SsyMessageDialog.openError(Display.getCurrent().getActiveShell(),
						ERRORTITLE_FAILEDLOADDIRECTORY,
						Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errormessage_failedloaddirectory", new Object[] { c.getName() }));
				}
			}
		}
    return returnObject;
	}

	@Override
  public boolean hasChildren(final Object element) {
		boolean bHasChildren = false;
		if (element instanceof IContainer) {
		  IContainer c = (IContainer) element;
			if (c.isAccessible()) {
				try {
					// A container counts as having children when it has any member, even one that
					// the image filter later hides.
					if (c.members().length > 0) {
						bHasChildren = true;
					}
				}
				catch (CoreException e) {
					SsyMessageDialog.openError(Display.getCurrent().getActiveShell(),
						ERRORTITLE_FAILEDLOADDIRECTORY,
						Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errormessage_failedloaddirectory", new Object[] { c.getName() }));
				}
			}
		}
    return bHasChildren;
	}

	@Override
  public Object[] getElements(final Object inputElement) {
		if (inputElement != null) {
			if (inputElement instanceof IWorkspaceRoot) {
        IWorkspaceRoot wr = (IWorkspaceRoot) inputElement;
				return wr.getProjects();
			}
		}
		// Any input other than the workspace root, including null, gives null.
		return null;
	}

	/**
	 * Monitor passed to refreshLocal; it never reports cancellation and ignores all progress.
	 */
	private class EmptyProgressMonitor implements IProgressMonitor {

		@Override
    public void beginTask(final String strName, final int iTotalWork) {
		}

		@Override
    public void done() {
		}

		@Override
    public void internalWorked(final double dWork) {
		}

		@Override
    public boolean isCanceled() {
			return false;
		}

		@Override
    public void setCanceled(final boolean bCanceled) {
		}

		@Override
    public void setTaskName(final String strName) {
		}

		@Override
    public void subTask(final String strName) {
		}

		@Override
    public void worked(final int iWork) {
		}
	}

}
