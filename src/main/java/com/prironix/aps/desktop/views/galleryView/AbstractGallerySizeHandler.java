/*
 * Base for Eclipse command handlers that set the gallery view's icon size, where each subclass
 * supplies its size through getSize. execute resizes the active GalleryView and then refreshes the
 * large, medium and small commands. The refresh makes Eclipse call updateElement, which checks the
 * menu item whose size matches the one in the preference store.
 */
package com.prironix.aps.desktop.views.galleryView;

import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * Handler for gallery sizes.
 */
public abstract class AbstractGallerySizeHandler extends AbstractHandler implements IElementUpdater {    
    protected static final String COMMAND_LARGE = "com.prironix.edp.desktop.galleryLargeIconsCommand";
    protected static final String COMMAND_MEDIUM = "com.prironix.edp.desktop.galleryMediumIconsCommand";
    protected static final String COMMAND_SMALL = "com.prironix.edp.desktop.gallerySmallIconsCommand";    
    
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {    
        // Check if the active viewpart is a GalleryView
        final IWorkbenchPart viewPart = HandlerUtil.getActivePart(event);        
        // If any other part is active, nothing is resized or refreshed.
        if (viewPart instanceof GalleryView) {
            final GalleryView view = (GalleryView)viewPart;
            
            // Resize the gallery items
            view.resizeGalleryItems(getSize());
            
            // Update all commands
            final ICommandService cmdService = viewPart.getSite().getService(ICommandService.class);    
            // All three commands are refreshed, so every size item recomputes its check state and
            // not only the one just chosen.
            cmdService.refreshElements(COMMAND_LARGE, null);
            cmdService.refreshElements(COMMAND_MEDIUM, null);
            cmdService.refreshElements(COMMAND_SMALL, null);
        }        
        
        return null;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public void updateElement(UIElement element, Map parameters) {
        final int iSavedSize = EDPDesktopPreferenceStore.getInstance().getGalleryImageSize();
        // A stored size of 0 falls back to 100, so with 0 saved only the handler returning 100 is
        // checked, and with 60 saved only the one returning 60 is checked.
        if(iSavedSize == 0) {
            element.setChecked(getSize() == 100);
        }
        else {
            element.setChecked(iSavedSize == getSize());
        }                
    }
    
    public abstract int getSize();
    public abstract String getCommandID();
}
