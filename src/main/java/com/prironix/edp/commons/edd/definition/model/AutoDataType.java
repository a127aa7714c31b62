package com.prironix.edp.commons.edd.definition.model;

/**
 * Diese Konstanten beschreiben, unter welchen Bedingungen der Basistype und
 * Datatype des Stelektors von dem Source oder Target ED-Node geerbt werden
 * sollen.
 * 
 */
public enum AutoDataType {
	/**
	 * Kein auto Datatyp
	 */
	NONE,
	/**
	 * Nimm AutoDataType vom Source-ED-Node
	 */
	SOURCE,
	/**
	 * Nimm AutoDataType vom Target-ED-Node
	 */
	TARGET;

	/**
	 * Default value f"ur AutoDataType, konkret NONE
	 * 
	 * @return Default
	 */
	public static AutoDataType getDefault() {
		// Unless a definition says otherwise, the selector keeps its own base type and data type
		// and inherits nothing.
		return AutoDataType.NONE;
	}
}
