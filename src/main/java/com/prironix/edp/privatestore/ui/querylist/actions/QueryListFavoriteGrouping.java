/*
 * Binds the grouping handler to its command ID and the query favorites view, so it regroups that
 * view and refreshes its radio items.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

public class QueryListFavoriteGrouping extends AbstractQueryListGrouping {

	public static final String ID = "com.prironix.edp.privatestore.ui.querylist.views.favoritegrouping";

	@Override
	protected String getID() {
		return QueryListFavoriteGrouping.ID;
	}

	@Override
	protected String getViewID() {
		return "com.prironix.edp.privatestore.querylist.views.queryfavoritesview";

	}
	
}
