/*
 * Sort orders by name or execution, defaulting to EXECUTED_DESC; toString yields the lowercase
 * constant name.
 */
package com.prironix.edp.privatestore.querylist;

public enum QueryListSortKey {
	NAME_ASC, NAME_DESC, EXECUTED_ASC, EXECUTED_DESC;

	public static QueryListSortKey getDefault() {
		return EXECUTED_DESC;
	}

	public String toString() {
		return this.name().toLowerCase();
	}
}
