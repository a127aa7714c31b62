/*
 * Names the two views the structured document editor can switch between: CONTENT and DASHBOARD.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

public enum StructuredDocumentEditorView {

	CONTENT,
	DASHBOARD;
}
