package com.prironix.edp.clientsession.requests.implementations.search;

public enum SpecifyTerm{
	MULTIPLE,
	/**
	 * the whole term should be met
	 */
	WHOLE,
	/**
	 * the given index and corresponding term should be excluded from the search
	 */
	EXCLUDE;
	
	/**
	 * MULTIPLE is the value used when no other is chosen.
	 */
	public static SpecifyTerm getDefaultValue(){
		return MULTIPLE;
	}
}
