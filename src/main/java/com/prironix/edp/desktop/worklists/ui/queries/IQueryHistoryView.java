package com.prironix.edp.desktop.worklists.ui.queries;

/**
 * The application {@code QueryHistory} view ID
 */
public interface IQueryHistoryView
{
    /** The query history view ID */
    public final static String ID = "com.prironix.edp.desktop.worklists.ui.queryhistoryview"; //$NON-NLS-1$
}
