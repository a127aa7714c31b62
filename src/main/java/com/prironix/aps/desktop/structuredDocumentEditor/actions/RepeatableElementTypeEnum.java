package com.prironix.aps.desktop.structuredDocumentEditor.actions;

/**
 * Enum for the defining the type of an RepeatableElement.
 * 
 */
public enum RepeatableElementTypeEnum {
	/**
	 * Constant names also set the sort order in RepeatableElement.compareTo.
	 */
	typeSibling, // indicates a alement can be added to Parent as sibling of the element itself
	typeChild    // indicates a alement can be added to the element itself
}
