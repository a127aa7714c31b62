package com.prironix.edp.desktop.draft.view;

import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.drafts.DraftInfo;

import java.util.List;

/**
 * ############ Interface zur Realisierung des DraftView (nicht Presenter
 * schnittstelle)
 * 
 * 
 */
public interface IDraftView {

    /**
     * This base key combines with the view ID to store the tree's settings. Changing it leaves
     * earlier saved settings unread.
     */
    public static final String VIEWSETTINGSBASEKEY_DRAFTCTW = "DraftCTW";

    /**
     * These names identify the columns. COLUMN_DOCUMENT is also the initial sort column, sorted
     * ascending.
     */
    public static final String COLUMN_DOCUMENT = "document";
    public static final String COLUMN_MODIFIEDDATE = "modifiedDate";
    public static final String COLUMN_DRAFTTITLE = "draftTitle";

    /**
     * liefert alle Selektierten draftInfo´s als Liste
     * 
     * @return selectedDrafts
     */
    List<DraftInfo> getSelectedDrafts();

    /**
     * Setzt Drafts List als CTWInput der Draft List
     * 
     * @param draftsList
     */

    void setInput(List<DraftInfo> draftsList);

    /**
     * activiert DraftView
     */
    void activate();

    /**
     * getPreviousVisibleDoc(IDTDN curDTDN) liefert den Entwurf, welcher vor der als Parameter übergebenen curDTDN in der
     * CTW der Itemlist enthalten ist
     * 
     * @param curDTDN
     * @return DraftInfo
     */
    public DraftInfo getPreviousVisibleDoc(IDTDN curDTDN);

    /**
     * getNextVisibleDoc(IDTDN curDTDN) liefert den Entwurf, welcher nach der als Parameter übergebenen curDTDN in der
     * CTW der Itemlist enthalten ist
     * 
     * @param curDTDN
     * @return DraftInfo
     */
    public DraftInfo getNextVisibleDoc(IDTDN curDTDN);

    /**
     * This returns the draft in the first displayed row, or null when the list is empty.
     */
    public DraftInfo getFirstVisibleDoc();

    /**
     * This returns the draft in the last displayed row, or null when the list is empty.
     */
    public DraftInfo getLastVisibleDoc();

    /**
     * refresh() aktualisiert die Anzeige der Draft List
     */
    public void refresh();
}
