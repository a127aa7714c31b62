/*
 * Fixed strategy for the history query list: it reports its constant ID and refuses deletion,
 * renaming and a second list per domain.
 */
package com.prironix.edp.privatestore.querylist.model;

public class HistoryQueryListStrategy implements IQueryListStrategy
{
  /**
   * Key under which QueryListStrategyFactory registers this strategy.
   */
  public final static String STRATEGY_ID = "edp.ql.strategy.system.history";

  public HistoryQueryListStrategy()
  {
    super();
  }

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
