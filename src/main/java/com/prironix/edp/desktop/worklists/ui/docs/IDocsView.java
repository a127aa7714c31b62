/*
 * Docs view contract: adds switching the displayed list by key and the view id.
 */
package com.prironix.edp.desktop.worklists.ui.docs;

import com.prironix.edp.commons.worklists.model.DocListKey;

public interface IDocsView extends IDocumentListView
{
	public void setActiveList(DocListKey listKey);
	public static final String ID = "com.prironix.edp.desktop.worklists.docsview"; //$NON-NLS-1$
}
