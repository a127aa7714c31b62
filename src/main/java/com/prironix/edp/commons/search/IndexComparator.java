package com.prironix.edp.commons.search;

/**
 * Defines the possible comparators of the {@link Index}
 * 
 */
public enum IndexComparator {
	
	/** greater than */
	GT,
	/** greater equal */
	GE,
	/** less than */
	LT,
	/** less equal */
	LE,
	/** equal */
	EQ
}
