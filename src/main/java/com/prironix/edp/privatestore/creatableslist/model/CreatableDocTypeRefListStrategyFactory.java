package com.prironix.edp.privatestore.creatableslist.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory Class for implementations of ICreatableDocTypeRefListStrategy.
 */
public final class CreatableDocTypeRefListStrategyFactory
{
	/** The only instance of this class. */
	private static CreatableDocTypeRefListStrategyFactory s_Instance = null;

	/** Map containing all registered ICreatableDocTypeRefListStrategy's. The Map key is the strategy ID. */
	private final Map<String, ICreatableDocTypeRefListStrategy> m_Strategies;

	/**
	 * Constructor only visible to the class.
	 */
	private CreatableDocTypeRefListStrategyFactory()
	{
		m_Strategies = new HashMap<String, ICreatableDocTypeRefListStrategy>();
		initSystemStrategies();
	}

	/**
	 * Reading the corresponding instance of ICreatableDocTypeRefListStrategy to an id.
	 * 
	 * @param areaStrategyID
	 *            the strategy id
	 * @return the strategy object for the id
	 */
	public ICreatableDocTypeRefListStrategy getStrategy(String areaStrategyID)
	{
		return m_Strategies.get(areaStrategyID);
	}

	/**
	 * Initializing all known implementations of ICreatableDocTypeRefListStrategy.
	 */
	private void initSystemStrategies()
	{
		m_Strategies.put(FavoriteCreatableDocTypeRefListStrategy.STRATEGY_ID, new FavoriteCreatableDocTypeRefListStrategy());
		m_Strategies.put(HistoryCreatableDocTypeRefListStrategy.STRATEGY_ID, new HistoryCreatableDocTypeRefListStrategy());
		m_Strategies.put(DefaultCreatableDocTypeRefListStrategy.STRATEGY_ID, new DefaultCreatableDocTypeRefListStrategy());
	}

	/**
	 * @return Only instance of this class.
	 */
	public static CreatableDocTypeRefListStrategyFactory getInstance()
	{
		if (s_Instance == null)
		{
			s_Instance = new CreatableDocTypeRefListStrategyFactory();
		}
		return s_Instance;
	}
}
