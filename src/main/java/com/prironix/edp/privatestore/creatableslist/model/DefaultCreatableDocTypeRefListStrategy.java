/*
 * Permissive strategy, registered in the factory under STRATEGY_ID, whose capability checks all
 * answer true, unlike the favorites and history strategies.
 */
package com.prironix.edp.privatestore.creatableslist.model;

public class DefaultCreatableDocTypeRefListStrategy implements ICreatableDocTypeRefListStrategy
{
	public static final String	STRATEGY_ID	= "edp.drl.strategy.system.default";

	@Override
	public String getID()
	{
		return STRATEGY_ID;
	}

	@Override
	public boolean canBeDeleted()
	{
		return true;
	}

	@Override
	public boolean canBeRenamed()
	{
		return true;
	}

	@Override
	public boolean allowsMultiple()
	{
		return true;
	}
}
