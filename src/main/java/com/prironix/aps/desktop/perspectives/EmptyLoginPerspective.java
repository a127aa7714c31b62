package com.prironix.aps.desktop.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Empty perspective that is shown initially to the user. The user tries to login in this perspective.
 *
 */
public class EmptyLoginPerspective implements IPerspectiveFactory
{
    /**
     * Must match the id this perspective is registered under, or lookups by ID find no
     * perspective.
     */
    public static final String		ID	= "com.prironix.edp.desktop.perspectives.emptyloginperspective";	//$NON-NLS-1$


    /**
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout)
    {
        // No editor area and a fixed layout, so the user cannot open or rearrange anything before
        // logging in.
        layout.setEditorAreaVisible(false);
        layout.setFixed(true);
    }
}
