/*
 * Result the presenter reports to the view after evaluating a selection.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter;

public enum ChooseEntityIdentifierStatus {

	EXTRACT_IDENTIFIER_FAILED,
	OK
}
