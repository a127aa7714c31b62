/*
 * Strategy for ordinary lists: they can be deleted and renamed, and the same definition key may
 * appear several times.
 */
package com.prironix.edp.privatestore.querylist.model;

public class DefaultQueryListStrategy implements IQueryListStrategy {

	public static final String STRATEGY_ID = "edp.ql.strategy.system.default"; //$NON-NLS-1$
	
	@Override
	public String getID() {
		return STRATEGY_ID;
	}

	@Override
	public boolean canBeDeleted() {
		return true;
	}

	@Override
	public boolean canBeRenamed() {
		return true;
	}

	@Override
	public boolean allowsMultiple() {
		return true;
	}
}
