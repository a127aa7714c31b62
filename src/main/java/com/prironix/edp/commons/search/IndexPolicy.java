package com.prironix.edp.commons.search;

/**
 * Represents the different {@link Index} policies (eDP)
 * 
 *
 */
public enum IndexPolicy {
	
	/** -no constraints- */
	isFree,
	
	/** must be present - not changeable */
	isStrict,
	
	/** must be present - but changeable */
	isRelaxed,
	
	/** must be present - unique  */
	isUnique
	
}
