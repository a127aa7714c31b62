package com.prironix.edp.desktop.searchresults.model;

import org.apache.commons.collections.map.LRUMap;

/**
 * Singleton holding a small least recently used map from ids to urls.
 */
public class DataBaseController {

	private static DataBaseController s_instance;
	/**
	 * Holds at most 30 entries. Adding a 31st evicts the least recently used one.
	 */
	private final LRUMap m_IdToUrl = new LRUMap(30);

	/**
	 * Private constructor to prevent instantiation with "new".
	 */
	private DataBaseController(){
		super();
	}

	/**
	 * Gets a unique instance of this class (singleton pattern).
	 * @return The unique instance of this class.
	 */
	public static DataBaseController getInstance(){
		if (s_instance==null){
			s_instance = new DataBaseController();
		}
		return s_instance;
	}

}
