/*
 * Permissive strategy that the factory registers under STRATEGY_ID; each of its three permission
 * queries returns true, so lists using it may be deleted, renamed and hold multiple entries.
 */
package com.prironix.edp.privatestore.doclist.model;

public class DefaultDocRefListStrategy 
implements IDocRefListStrategy
{

	/**
	 * Key for this strategy in DocRefListStrategyFactory's map.
	 */
	public static final String STRATEGY_ID = "edp.drl.strategy.system.default";
	
	public DefaultDocRefListStrategy()
	{	
	}

	/*************************************************************************************************
     * 
     * IDocRefListStrategy
     * 
     *************************************************************************************************/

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
