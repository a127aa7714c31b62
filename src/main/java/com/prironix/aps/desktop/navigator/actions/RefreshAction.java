/*
 * Action that refreshes the viewer of the picture navigator view, doing nothing when that view is
 * not open. It supplies its own label, icon and refresh command id.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

public class RefreshAction extends Action {

	@Override
	public void run() {
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.prironix.aps.desktop.navigator.part.pictureview");
		if (view != null) {
			// The view registered under this id must be a CommonNavigator for the cast to succeed.
			CommonNavigator cN = (CommonNavigator) view;
			cN.getCommonViewer().refresh();
		}
	}

	@Override
	public void runWithEvent(Event event) {
		run();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getText() {
		return Messages.getInstance().getStaticText("RefreshAction_name"); //$NON-NLS-1$
	}

	@Override
	public String getActionDefinitionId() {
		// Links the action to the standard workbench refresh command, so that command's key
		// binding triggers it.
		return "org.eclipse.ui.file.refresh"; //$NON-NLS-1$
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return APSImageRegistry.getInstance().getImageDescriptor("viewnavigatorrefresh"); //$NON-NLS-1$
	}

}
