/*
 * Menu or toolbar action that refreshes the viewer of the picture navigator view when that view is
 * open on the active workbench page. Its label, image and command id come from message,
 * image-registry and workbench lookups, and it is always enabled.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * Refresh aktuelle Liste
 */
public class RefreshAction_new extends Action
{
    @Override
    public void run()
    {
        // findView returns null if the view is not open, and then the refresh is skipped; the view
        // is cast to CommonNavigator to reach its viewer.
        IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.prironix.aps.desktop.navigator.part.pictureview");
        if(null != view)
        {
            ((CommonNavigator)view).getCommonViewer().refresh();
        }
    }

    @Override
    public void runWithEvent(final Event event)
    {
        // The event is not used; it runs the same refresh as run().
        run();
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
    
    @Override
    public String getText()
    {
        return Messages.getInstance().getStaticText("RefreshAction_new_name");
    }
    
    @Override
    public String getActionDefinitionId()
    {
        // Links the action to the workbench's standard refresh command definition.
        return "org.eclipse.ui.file.refresh"; //$NON-NLS-1$
    }
    
    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return APSImageRegistry.getInstance().getImageDescriptor("viewnavigatorrefresh");
    }
}
