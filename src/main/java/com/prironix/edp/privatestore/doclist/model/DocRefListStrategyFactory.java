/*
 * Lazily created singleton that maps each strategy identifier to one shared instance of the
 * favorite, history or default strategy. The map is filled once in the private constructor, and
 * getStrategy is then a plain lookup.
 */
package com.prironix.edp.privatestore.doclist.model;

import java.util.HashMap;
import java.util.Map;

public class DocRefListStrategyFactory
{
    
    private static DocRefListStrategyFactory s_Instance = null;
	
	private Map<String, IDocRefListStrategy> 	m_Strategies;
	
	private DocRefListStrategyFactory()
	{
		m_Strategies = new HashMap<String, IDocRefListStrategy>();
		
		initSystemStrategies();
	}

	public IDocRefListStrategy getStrategy(String selectedID)
	{
		// Returns null for any identifier that initSystemStrategies did not register.
		return m_Strategies.get(selectedID);
	}
	
	private void initSystemStrategies()
	{
		// Each identifier maps to one instance, so every caller asking for that identifier gets
		// the same strategy object.
		m_Strategies.put(FavoriteDocRefListStrategy.STRATEGY_ID, new FavoriteDocRefListStrategy());
		m_Strategies.put(HistoryDocRefListStrategy.STRATEGY_ID , new HistoryDocRefListStrategy());
		m_Strategies.put(DefaultDocRefListStrategy.STRATEGY_ID , new DefaultDocRefListStrategy());
		
	}
	
	public static DocRefListStrategyFactory getInstance()
	{
		if (s_Instance == null)
		{
			s_Instance = new DocRefListStrategyFactory();
		}
		
		return s_Instance;
	}
	
}
