package com.prironix.edp.commons.edd.definition.model;

/**
 * Access right of an ED-Node value.
 */
public enum AccessRight {
	/**
	 * Nur Lesezugriff auf den Wert eines ED-Nodes erlaubt
	 */
	READ,
	/**
	 * Lese- und Schreibrechte auf den Wert eines ED-Nodes erlaubt
	 */
	WRITE;

	/**
	 * 
	 * @return Default value f"ur das Attribut AccessRight
	 */
	public static AccessRight getDefaultValue() {
		// Unless a definition states otherwise, a node is writable rather than read-only.
		return AccessRight.WRITE;
	}
}
