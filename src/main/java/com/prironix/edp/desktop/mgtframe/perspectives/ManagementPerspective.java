package com.prironix.edp.desktop.mgtframe.perspectives;

import com.prironix.edp.desktop.mgtframe.topicView.view.MgtTreeViewer;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Management perspective: the management tree on the left, the editors it opens (users, groups,
 * privileges, jobs, reports, ...) in the editor area.
 */
public class ManagementPerspective implements IPerspectiveFactory
{
    /** The ID of the perspective as the Window menu and the import wizard switch to it. */
    public static final String ID = "com.prironix.edp.desktop.mgtframe.managementPerspective"; //$NON-NLS-1$

    @Override
    public void createInitialLayout(IPageLayout layout)
    {
        layout.setEditorAreaVisible(true);
        layout.setFixed(false);
        // Verwaltungsbaum links, 25% der Breite
        layout.addView(MgtTreeViewer.ID, IPageLayout.LEFT, 0.25f, layout.getEditorArea());
        layout.addShowViewShortcut(MgtTreeViewer.ID);
    }
}
