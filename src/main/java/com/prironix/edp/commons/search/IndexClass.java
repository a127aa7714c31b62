package com.prironix.edp.commons.search;

/**
 * Defines the classification of the {@link Index}
 * 
 */
public enum IndexClass {
	
	/**
	 * {@link Index}s which shall be classified as integer
	 */
	INT, 
	
	/**
	 * {@link Index}s which shall be classified as string
	 */
	DESC
}
