/*
 * Holds the localized UI strings for the document-list and query-list views, their actions, jobs
 * and workflow states as public static fields. Eclipse NLS fills these fields from a properties
 * resource when the class is first loaded. Other code reads the fields directly, for example
 * Messages.RemoveAction_name, so there is no lookup method.
 */
package com.prironix.edp.privatestore.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties resource. NLS resolves it like a resource bundle, so the default
	 * file is messages.properties in this package, with locale variants beside it.
	 */
	private static final String BUNDLE_NAME = "com.prironix.edp.privatestore.ui.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the properties file exactly, case included;
	 * IDOcRefListView_columnlabel_title, for instance, needs a key spelled the same way.
	 */
	public static String RemoveAction_name;
	public static String RemoveDocRefsJob_jobname;
	public static String CopyDocRefsJob_jobname;
	public static String RemoveQueryDefinitionsJob_jobname;
	public static String OpenDocRefAction_name;
	public static String ExecuteQueryAction_name;
	public static String AbstractDocRefListView_entry;
	public static String AbstractDocRefListView_entries;
	public static String AbstractDocRefListView_confirmmessage_removedocrefs;
	public static String AbstractDocRefListView_confirmtitle_removedocrefs;
	public static String AbstractDocRefListView_confirmmessage_removealldocrefs;
	public static String AbstractDocRefListView_confirmtitle_removealldocrefs;
	public static String IDocRefListView_columnlabel_document;
	public static String IDOcRefListView_columnlabel_title;
	public static String AbstractQueryListView_entry;
	public static String AbstractQueryListView_entries;
	public static String AbstractQueryListView_confirmmessage_removequerydefinitions;
	public static String AbstractQueryListView_confirmtitle_removequerydefinitions;
	public static String AbstractQueryListView_confirmmessage_removeallquerydefinitions;
	public static String AbstractQueryListView_confirmtitle_removeallquerydefinitions;
	public static String QueryListProvider_querydefname_empty;
	public static String IQueryListView_columnlabel_name;
	public static String IQueryListView_columnlabel_summary;
	public static String IQueryListView_columnlabel_hits;
	public static String QueryListPresenter_QueryWorkflow_State_FavoritesAdded;
	public static String QueryListPresenter_QueryWorkflow_State_FavoritesExecuted;
	public static String QueryListPresenter_QueryWorkflow_State_HistoryExecuted;
	public static String DocRefListPresenter_DocWorkflow_State_HistoryOpened;
	public static String DocRefListPresenter_DocWorkflow_State_FavoritesOpened;
	public static String DocRefListPresenter_DocWorkflow_State_HistoryModified;
	public static String DocRefListPresenter_DocWorkflow_State_FavoritesModified;
	public static String DocRefListPresenter_DocWorkflow_State_FavoritesAdded;
	/**
	 * These Yes, No and Cancel entries are button labels for the two remove confirmations: one set
	 * for removing the selected entries and one for removing all entries.
	 */
	public static String AbstractDocRefListView_confirmlabel_removedocrefs_Yes;
	public static String AbstractDocRefListView_confirmlabel_removedocrefs_No;
	public static String AbstractDocRefListView_confirmlabel_removedocrefs_Cancel;
	public static String AbstractDocRefListView_confirmlabel_removealldocrefs_Yes;
	public static String AbstractDocRefListView_confirmlabel_removealldocrefs_No;
	public static String AbstractDocRefListView_confirmlabel_removealldocrefs_Cancel;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is only used through its static fields.
	 */
	private Messages() {
	}
}
