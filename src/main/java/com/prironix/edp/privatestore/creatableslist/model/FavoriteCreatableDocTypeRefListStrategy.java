/*
 * Strategy set on the favorites system list that initSystemLists creates when it is missing; each
 * of its capability checks answers false.
 */
package com.prironix.edp.privatestore.creatableslist.model;

public class FavoriteCreatableDocTypeRefListStrategy implements ICreatableDocTypeRefListStrategy
{
	public static final String	STRATEGY_ID	= "edp.drl.strategy.system.favorite";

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
