/*
 * Lists the five regex document test types; they have no fields or methods.
 */
package com.prironix.edp.commons.massOp.documentTest;

public enum RegExDocumentTestType {
	ELEMENT_VALUE,
	ELEMENT_NAME,
	ELEMENT_DESCRIPTION,
	EXACT_ELEMENT,
	ELEMENT_DENOTATION
}
