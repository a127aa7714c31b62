package com.prironix.edp.commons.worklists.model;

import java.util.Date;

/**
 * A saved query in a query list. QueryListEntry bases equality and hash code on the query
 * definition alone, so name, hits and dates do not count. Entries flagged predefined must not be
 * moved, altered or deleted. Total hits is an Integer and stays null when an entry is created
 * without hit data.
 */
public interface IQueryListEntry
{
	/**
	 * Returns the query definition string.
     *
     * @return The query definition string. Will not be -null-.
	 */
	String getQueryDefinition();
	
	/**
	 * Sets the query definition string.
	 *
	 * @param strQueryDefinition The new query definition string. Must not be -null-.
	 */
	void setQueryDefinition(String strQueryDefinition);
	
	/**
	 * Returns the name of the query list entry.
     *
     * @return The name of the query list entry. May be -null-.
	 */
	String getName();
	
	/**
	 * Changes the query list entry name.
     *
     * @param strName The new name of the list entry. May be -null-.
	 */
	void setName(String strName);
	
	/**
	 * Returns the last-used time of the query list entry.
     *
     * @return The time when the query list entry was last used. May be -null-.
	 */
	Date getLastUsed();
	
	/**
	 * Changes the last-used time of the query list entry.
     *
     * @param lastUsed The time when the query list entry was last used. May be -null-.
	 */
	void setLastUsed(Date lastUsed);
	
	/**
	 * Sets the last-used time of the query list entry to current date
	 */
	void updateDate();
	
	/**
	 * Returns the total hits of the query list entry.
     *
     * @return The total hits of the last query run.
	 */
	Integer getTotalHits();
	
	/**
	 * Changes the total hits of the query list entry.
     *
     * @param intTotalHits The total hits of the last query run.
	 */
	void setTotalHits(Integer intTotalHits);
	
	/**
	 * Returns whether this query list entry comes from a predefined list.
	 * Such entries can be read but not moved/altered/deleted.
	 *
	 * @return {@code true} when this query list entry comes from a predefined list.
	 * {@code false} is returned when this is a user's own entry. 
	 */
	boolean isPredefined();
	
	/**
	 * Changes the predefined status of a query list entry.
	 *
	 * @param bPredefined {@code true} when this query list entry comes from a predefined list,
	 * {@code false} when this is a user's own entry. 
	 */
	void setPredefined(boolean bPredefined);
}
