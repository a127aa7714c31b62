/*
 * Strategy set on the history system list that initSystemLists creates when it is missing; like
 * the favorites strategy, every check answers false.
 */
package com.prironix.edp.privatestore.creatableslist.model;

public class HistoryCreatableDocTypeRefListStrategy implements ICreatableDocTypeRefListStrategy
{
	public static final String	STRATEGY_ID	= "edp.drl.strategy.system.history";

	@Override
	public String getID()
	{
		return STRATEGY_ID;
	}

	@Override
	public boolean canBeDeleted()
	{
		return false;
	}

	@Override
	public boolean canBeRenamed()
	{
		return false;
	}

	@Override
	public boolean allowsMultiple()
	{
		return false;
	}
}
