package com.prironix.edp.privatestore.querylist.model;

/**
 * Strategies define the behavior of a QueryList and act as main "Lifeline Factor"
 * for the QueryList that is referenced by the Strategy
 *
 */
public interface IQueryListStrategy
{
  /**
   * @return the ID of the Strategy -> should be unique
   */
  public String getID();

  /**
   * @return <code>true</code> if a QueryList with this Stragegy can be deleted
   */
  public boolean canBeDeleted();

  /**
   * @return <code>true</code> if a QueryList with this Stragegy can be
   * renamed
   */
  public boolean canBeRenamed();

  /**
   * @return <code>true</code> if multiple QueryLists with this
   * Strategy can be added to a domain
   */
  public boolean allowsMultiple();

}
