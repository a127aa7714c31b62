/*
 * Sort keys for a reference list's cache; the default is USED_DESC, and toString prints keys in
 * lowercase.
 */
package com.prironix.edp.privatestore.doclist;

public enum DocRefListSortKey {
	TITLE_ASC,
	TITLE_DESC,
	DOCUMENT_ASC,
	DOCUMENT_DESC,
	USED_ASC,
	USED_DESC;
	
	public static DocRefListSortKey getDefault() {
		return USED_DESC;
	}
	
	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
