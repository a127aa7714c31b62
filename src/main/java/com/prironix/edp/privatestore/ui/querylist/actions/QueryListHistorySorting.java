/*
 * Binds the sorting handler to its command ID and the query history view, so it re-sorts that view
 * and refreshes its radio items.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

public class QueryListHistorySorting extends AbstractQueryListSorting {

	public static final String ID = "com.prironix.edp.privatestore.ui.querylist.views.historysorting";
	
	@Override
	protected String getID() {
		return QueryListHistorySorting.ID;
	}

	@Override
	protected String getViewID() {
		return "com.prironix.edp.privatestore.querylist.views.queryhistoryview";

	}

}
