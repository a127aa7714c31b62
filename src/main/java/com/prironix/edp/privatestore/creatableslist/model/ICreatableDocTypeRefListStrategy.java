/*
 * Strategy contract; getID gives the key the factory stores each implementation under.
 */
package com.prironix.edp.privatestore.creatableslist.model;

public interface ICreatableDocTypeRefListStrategy
{
	public String getID();

	public boolean canBeDeleted();

	public boolean canBeRenamed();

	public boolean allowsMultiple();
}
