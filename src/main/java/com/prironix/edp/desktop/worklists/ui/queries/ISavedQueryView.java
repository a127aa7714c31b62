package com.prironix.edp.desktop.worklists.ui.queries;

/**
 * The application {@code SavedQueries} view ID
 */
public interface ISavedQueryView
{
    /** The saved query view ID */
    public final static String ID = "com.prironix.edp.desktop.worklists.ui.savedqueryview"; //$NON-NLS-1$
}
