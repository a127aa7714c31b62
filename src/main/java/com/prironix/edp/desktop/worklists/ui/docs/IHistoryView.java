/*
 * History view contract, adding only the id used to find the view.
 */
package com.prironix.edp.desktop.worklists.ui.docs;

public interface IHistoryView extends IDocumentListView
{
	public static final String ID = "com.prironix.edp.desktop.worklists.historyview"; //$NON-NLS-1$
}
