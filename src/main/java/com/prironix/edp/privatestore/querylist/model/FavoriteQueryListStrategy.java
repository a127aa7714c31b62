/*
 * Strategy for the favorites list: it can be neither deleted nor renamed, and each definition key
 * may appear only once.
 */
package com.prironix.edp.privatestore.querylist.model;

public class FavoriteQueryListStrategy implements IQueryListStrategy {

	public static final String STRATEGY_ID = "edp.ql.strategy.system.favorite"; //$NON-NLS-1$
	
	@Override
	public String getID() {
		return STRATEGY_ID;
	}

	@Override
	public boolean canBeDeleted() {
		return false;
	}

	@Override
	public boolean canBeRenamed() {
		return false;
	}

	@Override
	public boolean allowsMultiple() {
		return false;
	}
}
