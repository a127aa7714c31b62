/*
 * Restrictive strategy that BODocRefList assigns to its history system list. Each permission query
 * returns false, so the list cannot be deleted or renamed and rejects multiple entries; its length
 * cap comes from BODocRefList, not from here.
 */
package com.prironix.edp.privatestore.doclist.model;

public class HistoryDocRefListStrategy
implements IDocRefListStrategy
{
	
	public static final String STRATEGY_ID = "edp.drl.strategy.system.history";
	
	public HistoryDocRefListStrategy()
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
