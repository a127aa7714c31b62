package com.prironix.edp.clientsession.requests.implementations.login;

import java.util.List;
import java.util.Vector;

/**
 * Provides information for a view to be used for presenting a Resultset.
 */
public class ResultsetView extends AbstractHTMLView {
    /**
     * A list of all pagesizes to be shown for presenting the hitlist.
     */
    private List<Integer> m_PageSizes;

    /**
     * Currently selected pagesize, default is first pagesize.
     */
    private int m_iPageSize;

    /**
     * Creates a ResultsetView.
     *
     * @param strDMode      The display mode for the view. The display mode must correspond to
     *                      display modes of the GUI.
     * @param strLabel      The label of the view which is presented on the GUI (for the button
     *                      for example).
     * @param strIconResKey The key of the icon used on the GUI (for the button for example).
     */
    public ResultsetView(final String strDMode, final String strLabel, final String strIconResKey) {
        super(strDMode, strLabel, strIconResKey);
        m_PageSizes = new Vector<>();
        // 0 marks "no page size chosen yet"; addPageSize replaces it with the first size added.
        m_iPageSize = 0;
    }

    /**
     * Add the next possible pagesize.
     *
     * @param iPageSize The next pagesize.
     */
    public void addPageSize(final int iPageSize) {
        // Only the first size added becomes the selection: adding 20, 50, 100 selects 20. Because
        // 0 means unset, adding 0 first lets the next size become the selection.
        if (m_iPageSize == 0) m_iPageSize = iPageSize;
        m_PageSizes.add(iPageSize);
    }

    /**
     * Returns all pagesizes for this view.
     *
     * @return All pagesizes for this view.
     */
    public List<Integer> getPageSizes() {
        return m_PageSizes;
    }

    /**
     * Returns the currently selected pagesize. If the user hasn't
     * already requested another pagesize, the first one is provided.
     *
     * @return The currently selected pagesize of the view.
     */
    public int getPageSize() {
        return m_iPageSize;
    }

    /**
     * Sets the current pagesize of the view.
     *
     * @param iPageSize The new pagesize for the view.
     */
    public void setPageSize(final int iPageSize) {
        // Not checked against getPageSizes(), so any value, including one not in the list, is
        // accepted.
        m_iPageSize = iPageSize;
    }
}
