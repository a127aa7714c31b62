/*
 * Title, document and usage sort orders; defaults to USED_DESC and prints names in lower case.
 */
package com.prironix.edp.privatestore.creatableslist;

public enum CreatableDocTypeRefListSortKey {
	TITLE_ASC,
	TITLE_DESC,
	DOCUMENT_ASC,
	DOCUMENT_DESC,
	USED_ASC, 
	USED_DESC;
	
	public static CreatableDocTypeRefListSortKey getDefault() {
		return USED_DESC;
	}
	
	public String toString() {
		return name().toLowerCase();
	}

}
