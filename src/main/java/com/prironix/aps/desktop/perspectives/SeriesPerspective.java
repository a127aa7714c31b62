package com.prironix.aps.desktop.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective to show series merger and thumbnail view
 * 
 *
 */
public class SeriesPerspective implements IPerspectiveFactory
{
    
    public static final String ID = "com.prironix.aps.desktop.series.perspective.seriesperspective";
    
    /**
     * Creates the initial layout for this perspective 
     * 
     * @param layout Perspective Page Layout
     * 
     * @see IPageLayout
     */
    public void createInitialLayout(IPageLayout layout)
    {
        // Editor area shown, but the layout is fixed, so the user cannot rearrange the views
        // placed here.
        layout.setEditorAreaVisible(true);
        layout.setFixed(true);
        
        // Top left: Folder with draft view and picture view
        IFolderLayout topLeftFolder = layout.createFolder("TopFolderID",
                IPageLayout.LEFT, 0.3f, IPageLayout.ID_EDITOR_AREA);
        // The 0.3 ratio gives this folder the left 30% of the editor area's former space. The
        // first view added is on top.
        topLeftFolder.addView("com.prironix.edp.desktop.draft.view.draftview");
        topLeftFolder.addView("com.prironix.aps.desktop.navigator.part.pictureview");
        
        // Bottom right: Series merge view, thumbnail view and problems view:
        IFolderLayout bottomRightFolder = layout.createFolder("BottomFolderID",
                IPageLayout.BOTTOM, 0.63f, IPageLayout.ID_EDITOR_AREA);
        
        // With BOTTOM and 0.63 the editor area keeps the upper 63% of its height and this folder
        // takes the lower 37%.
        bottomRightFolder.addView("com.prironix.aps.desktop.series.views.MergeDocView");
        bottomRightFolder.addView("com.prironix.aps.desktop.thumbView.part.ThumbNailView");
        bottomRightFolder.addView("com.prironix.aps.desktop.problems.ProblemsView");
        
        // Add a shortcut to the StructuredDocumentPerspective:
        layout.addPerspectiveShortcut(StructuredDocumentPerspective.ID);
    }
}
