/*
 * Keeps one shared instance that maps strategy IDs to strategy objects. The constructor fills the
 * map with the favorite, history and default system strategies, and getStrategy looks them up by
 * ID.
 */
package com.prironix.edp.privatestore.querylist.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton Factory
 *
 */
public class QueryListStrategyFactory
{
  private static QueryListStrategyFactory s_Instance = null;
  private Map<String, IQueryListStrategy> m_Strategies;

  private QueryListStrategyFactory()
  {
    super();

    m_Strategies = new HashMap<String, IQueryListStrategy>();
    initSystemStrategies();
  }

  public IQueryListStrategy getStrategy(String strategyID)
  {
    // Returns null for any ID that was never registered.
    return m_Strategies.get(strategyID);
  }

  private void initSystemStrategies()
  {
    m_Strategies.put("edp.ql.strategy.system.favorite", new FavoriteQueryListStrategy());

    m_Strategies.put(HistoryQueryListStrategy.STRATEGY_ID, new HistoryQueryListStrategy());

    m_Strategies.put("edp.ql.strategy.system.default", new DefaultQueryListStrategy());
  }

  public static QueryListStrategyFactory getInstance()
  {
    // The first call builds the instance and its map; later calls return that same object.
    if (s_Instance == null)
    {
      s_Instance = new QueryListStrategyFactory();
    }
    return s_Instance;
  }
}
