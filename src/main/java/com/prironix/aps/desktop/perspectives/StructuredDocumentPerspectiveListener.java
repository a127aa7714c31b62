/*
 * Reacts to workbench perspective activations but acts only on those after the first one seen by
 * this instance; every other perspective callback is empty. On a later activation it looks up the
 * navigator view in the first page of the first workbench window. If the navigator tree has no
 * root elements, it runs the add-project action. It also attaches a show listener to the tree's
 * context menu that makes the menu's first item the default. The first-time flag and the listener
 * are per-instance state, so one listener object is shared across activations.
 */
package com.prironix.aps.desktop.perspectives;

import com.prironix.aps.desktop.navigator.actions.AddNavigatorProjectAction;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

public class StructuredDocumentPerspectiveListener implements IPerspectiveListener3{

	/**
	 * Starts true, so the first activation only clears it and does nothing else.
	 */
	private boolean bFirstTime = true;

	private Listener menuShowListener;
	
	@Override
	public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
	}

	@Override
	public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
	}

	@Override
	public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
	}

	@Override
	public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor oldPerspective, IPerspectiveDescriptor newPerspective) {
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, IWorkbenchPartReference partRef, String changeId) {
	}

	@Override
	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		if (bFirstTime == false)
		{
			// Works from the first window's first page rather than the page argument, so the view
			// is looked up there whichever page fired the event.
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			IWorkbenchWindow window = windows[0];
			IWorkbenchPage[] pages = window.getPages();
			IWorkbenchPage page1 = pages[0];
			IViewPart view = page1.findView("com.prironix.aps.desktop.navigator.part.pictureview");
			if (view != null)
			{
				CommonNavigator navigator = (CommonNavigator)view;
				IContentProvider cp = navigator.getCommonViewer().getContentProvider();
				// Both casts require the viewer's content provider to implement
				// ITreeContentProvider; otherwise a ClassCastException escapes this callback.
				IStructuredContentProvider scp = (IStructuredContentProvider)cp;
				ITreeContentProvider treeProvider = (ITreeContentProvider)scp;
				Object[] objs = treeProvider.getElements(navigator.getCommonViewer().getInput());
				if (objs.length == 0)
				{
					AddNavigatorProjectAction addProjectAction = new AddNavigatorProjectAction();
					addProjectAction.run(null);
				}
				
				Menu menu = navigator.getCommonViewer().getTree().getMenu();
				// Created once and then reused; on show it repeats the view lookup because it runs
				// later than this callback, and it expects the menu to hold at least one item.
				if (menuShowListener == null) menuShowListener = new Listener(){
					public void handleEvent(Event event) {
						IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
						IWorkbenchWindow window = windows[0];
						IWorkbenchPage[] pages = window.getPages();
						IWorkbenchPage page1 = pages[0];
						IViewPart view = page1.findView("com.prironix.aps.desktop.navigator.part.pictureview");
						CommonNavigator navigator = (CommonNavigator)view;
						Menu menu = navigator.getCommonViewer().getTree().getMenu();
						MenuItem[] items = menu.getItems();
						menu.setDefaultItem(items[0]);
					}};
				// Removing before adding keeps repeated activations from registering the same
				// listener twice on this menu.
				menu.removeListener(SWT.Show, menuShowListener);
				menu.addListener(SWT.Show, menuShowListener);
			}
		}
		else
			bFirstTime = false;
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
		
	}

}
