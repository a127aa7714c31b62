package com.prironix.edp.desktop.worklists.ui.docs;

import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.worklists.model.IDocListInfo;

/**
 * Common contract of the docs view and the history view.
 */
public interface IDocumentListView
{
 
    /**
     * Column names shared by the document list views.
     */
    public static final String COLUMN_ID = "id"; //$NON-NLS-1$

    public static final String COLUMN_LASTUSED = "lastused"; //$NON-NLS-1$

    /**
     * Returns the currently active {@code IDocListInfo}.
     */
    public IDocListInfo getActiveList();

    /**
     * @return The currently displayed sort column. (Data element id, e.g. TypeID)
     */
    public String getSortColumnName();
    
    public void selectDoc(IDTDN doc);

    /**
     * Returns the following visible document, if the end of the list is not
     * reached yet and the given document is visible. No paging will take place.
     * 
     * @param doc
     * @return Returns the following visible document, if the end of the list
     *         is not reached yet and the given document is visible.
     */
    public IDTDN getNextVisibleDoc(IDTDN doc);

    /**
     * Returns the previous visible document, if the beginning of the list is
     * not reached yet and the given document is visible. No paging will take
     * place.
     * 
     * @param doc
     * @return Returns the previous visible document, if the beginning of the
     *         list is not reached yet and the given document is visible.
     */
    public IDTDN getPreviousVisibleDoc(IDTDN doc);

    public IDTDN getFirstVisibleDoc();

    public IDTDN getLastVisibleDoc();
}
