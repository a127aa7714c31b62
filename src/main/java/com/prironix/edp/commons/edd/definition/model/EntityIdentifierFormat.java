package com.prironix.edp.commons.edd.definition.model;

/**
 * Defines the format in which identifiers for entities might be exported.
 *
 */
public enum EntityIdentifierFormat {
		
	GLOBAL, 
	
	LOCAL;

	/***
	 * 
	 * @return {@link #GLOBAL}
	 */
	public static EntityIdentifierFormat getDefault() {
		return EntityIdentifierFormat.GLOBAL;
	}
	
	/**
	 * Parses an entity identifier format, defaulting to {@link EntityIdentifierFormat#getDefault()},
	 * if it can not be parsed correctly.
	 * 
	 * @param strEntityIdentifierFormat
	 * @return The entity identifier
	 */
	public static EntityIdentifierFormat parseEntityIdentifierFormat(final String strEntityIdentifierFormat) {

		EntityIdentifierFormat entityIdentifierFormat;

		try {
			// Matching is exact and case-sensitive: "LOCAL" gives LOCAL, while "local" falls back
			// to GLOBAL. A null argument throws NullPointerException, which is not caught here.
			entityIdentifierFormat = EntityIdentifierFormat.valueOf(strEntityIdentifierFormat);
		}
		catch (IllegalArgumentException e) {
			entityIdentifierFormat = getDefault();
		}

		return entityIdentifierFormat;
	}

}
