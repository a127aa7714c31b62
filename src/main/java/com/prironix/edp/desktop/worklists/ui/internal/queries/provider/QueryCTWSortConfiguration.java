/*
 * Holds an immutable pair of a sort column name and a sort direction code, both set once at
 * construction.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.provider;

public class QueryCTWSortConfiguration
{
    private final String m_strSortColumnName;
    /**
     * The direction is a raw int whose meaning the caller decides; this class does not validate
     * it.
     */
    private final int    m_iSortDirection;

    public QueryCTWSortConfiguration(String strSortColumnName, int iSortDirection)
    {
        m_strSortColumnName = strSortColumnName;
        m_iSortDirection = iSortDirection;
    }

    public String getSortColumnName()
    {
        return m_strSortColumnName;
    }

    public int getSortDirection()
    {
        return m_iSortDirection;
    }
}
