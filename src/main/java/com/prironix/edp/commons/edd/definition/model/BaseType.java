package com.prironix.edp.commons.edd.definition.model;

/**
 * Das Attribut BaseType konkretisiert den primitiven Datentyp, der den Wert
 * eines ED-Knotens speichert.
 * 
 */
public enum BaseType {
	LONG, FLOAT, TEXT, DATETIME;

	/**
	 * 
	 * @return Default-value für das Attribut BaseType
	 */
	public static BaseType getDefaultValue() {
		// An unspecified base type stores the node value as text.
		return BaseType.TEXT;
	}
}
