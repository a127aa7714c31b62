package com.prironix.edp.ui.search.view;

/**
 * Describes a view that can switch between the ordinary and the refined
 * search.
 * 
 */
public interface IRefinableSearch 
{
	/**
	 * Whether to use the refined or the ordinary search.
	 * 
	 * @param bUse true to use the refined search
	 */
	public void setUseRefinedSearch(boolean bUse);
}
