/*
 * Binds the sorting handler to its command ID and the query favorites view, so it re-sorts that
 * view and refreshes its radio items.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

public class QueryListFavoriteSorting extends AbstractQueryListSorting {

	public static final String ID = "com.prironix.edp.privatestore.ui.querylist.views.favoritesorting";
	
	@Override
	protected String getID() {
		return QueryListFavoriteSorting.ID;
	}

	@Override
	protected String getViewID() {
		return "com.prironix.edp.privatestore.querylist.views.queryfavoritesview";

	}

}
