/*
 * Restrictive strategy that BODocRefList assigns to its favorites system list. Each of its three
 * permission queries returns false, so such lists cannot be deleted, renamed or hold multiple
 * entries.
 */
package com.prironix.edp.privatestore.doclist.model;

public class FavoriteDocRefListStrategy 
implements IDocRefListStrategy
{
	/**
	 * Key under which the factory stores this strategy.
	 */
	public static final String STRATEGY_ID = "edp.drl.strategy.system.favorite";
	
	public FavoriteDocRefListStrategy()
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
