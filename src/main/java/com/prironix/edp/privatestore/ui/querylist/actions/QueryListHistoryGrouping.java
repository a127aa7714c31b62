/*
 * Binds the grouping handler to its command ID and the query history view, so it regroups that
 * view and refreshes its radio items.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

public class QueryListHistoryGrouping extends AbstractQueryListGrouping {

	public static final String ID = "com.prironix.edp.privatestore.ui.querylist.views.historygrouping";

	@Override
	protected String getID() {
		return QueryListHistoryGrouping.ID;
	}

	@Override
	protected String getViewID() {
		return "com.prironix.edp.privatestore.querylist.views.queryhistoryview";
	}
	
	

}
