package com.prironix.edp.privatestore.doclist.model;

/**
 * Strategy contract: an identifier string plus three yes-or-no permission queries.
 */
public interface IDocRefListStrategy
{
	
	public abstract String getID();
	
	public abstract boolean canBeDeleted();
	
	public abstract boolean canBeRenamed();
	
	public abstract boolean allowsMultiple();
	
}
