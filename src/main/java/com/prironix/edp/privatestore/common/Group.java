/*
 * Grouping modes, defaulting to NONE; toString yields the lower-case name.
 */
package com.prironix.edp.privatestore.common;

public enum Group {
	NONE,
	TIME,
	STATE;
	
	public static Group getDefault() {
		return NONE;
	}
	
	public String toString() {
		return name().toLowerCase();
	}
}
