package com.prironix.aps.desktop.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Structured document perspective
 * 
 *
 */
public class StructuredDocumentPerspective implements IPerspectiveFactory
{
    /**
     * Other perspectives refer to this value for shortcuts, so it must stay equal to the
     * registered perspective id.
     */
    public static final String  ID  = "com.prironix.aps.desktop.perspectives.structureddocumentperspective"; //$NON-NLS-1$

    /**
     * <b>Creates an initial layout for this perspective</b> <br/>
     */
    @Override
    public void createInitialLayout(IPageLayout layout)
    {
        // Reference part for the folders below. Each createFolder splits the space this part
        // currently holds.
        final String sEditorId = layout.getEditorArea();

        layout.setEditorAreaVisible(true);
        // Unlike the other perspectives this one is not fixed, so users may move and close its
        // views.
        layout.setFixed(false);

        // Erzeuge linken Bereich in dem sich die Folder befinden: Suche, Deskriptoren, Ergebnisliste sowie der untere Bereich in dem sich der Entwurf befindet.
        IFolderLayout folderLeft = layout.createFolder("leftFolderID",
                IPageLayout.LEFT, (float) 0.3,
                sEditorId);
        // Left folder takes 30% of the width. The first view added is shown on top.
        folderLeft.addView("com.prironix.edp.ui.search.view.searchview"); //$NON-NLS-1$
        folderLeft.addView("com.prironix.edp.ui.descManagement.view.descList"); //$NON-NLS-1$
        folderLeft.addView("com.prironix.edp.ui.search.view.searchtreeview"); //$NON-NLS-1$
        
        // im linken Bereich zusaetzlich: die Inbox und die gespeicherten Suchen 
        folderLeft.addView("com.prironix.edp.desktop.inbox.view");   //Inbox //$NON-NLS-1$
        folderLeft.addView("com.prironix.edp.desktop.worklists.ui.savedqueryview");//Gespeicherte Abfragen //$NON-NLS-1$
        folderLeft.addView("com.prironix.edp.desktop.worklists.ui.queryhistoryview");

        /////// erstelle unter (Gespeicherte Abfragen und der Inbox) den Unterbereich in dem sich die Ergebnisse sowie der Entwurf befinden ////////
        IFolderLayout folderLeftBottom = layout.createFolder("leftBottomFolderID",
                IPageLayout.BOTTOM, (float) 0.5,
                "leftFolderID");
        // This folder halves the height of "leftFolderID". That id must match the folder created
        // above, and that folder must be created first.
        folderLeftBottom.addView("com.prironix.edp.desktop.searchresults.view.ResultsView"); //$NON-NLS-1$
        folderLeftBottom.addView("com.prironix.edp.desktop.draft.view.draftview"); //$NON-NLS-1$
        folderLeftBottom.addView("com.prironix.edp.desktop.worklists.historyview");
        folderLeftBottom.addView("com.prironix.edp.desktop.worklists.docsview"); //$NON-NLS-1$

        // Bereich im unteren Bildschirm
        IFolderLayout folderBottomLeft = layout.createFolder("bottomFolderID",
                IPageLayout.BOTTOM, (float) 0.63,
                sEditorId);
        // Created after the left split, so it spans only the editor column: the editor keeps 63%
        // of the height and this folder takes 37%.
        folderBottomLeft.addView("com.prironix.aps.desktop.thumbView.part.ThumbNailView"); //$NON-NLS-1$
        folderBottomLeft.addView("com.prironix.aps.desktop.views.galleryView.GalleryView");
        folderBottomLeft.addView(IPageLayout.ID_OUTLINE);
        folderBottomLeft.addView("com.prironix.aps.desktop.versionsview.VersionView");
        folderBottomLeft.addView("com.prironix.aps.desktop.problems.ProblemsView");
        folderBottomLeft.addView("com.prironix.aps.desktop.helpView.HelpView");

        // This literal must equal SeriesPerspective.ID. If either changes alone, the shortcut
        // points to no perspective.
        layout.addPerspectiveShortcut("com.prironix.aps.desktop.series.perspective.seriesperspective");
    }
    // eof createInitialLayout()

}
// eof class
