/*
 * Defines three selection values, with ALL returned as the default.
 */
package com.prironix.edp.desktop.um.model;

public enum Select {
	ALL, ACTIVE, INACTIVE;
	
	public static Select getDefaultValue() {
		return ALL;
	}
}
