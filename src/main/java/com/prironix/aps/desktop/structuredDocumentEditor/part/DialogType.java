package com.prironix.aps.desktop.structuredDocumentEditor.part;

/**
 * Kind of message a dialog shows; the constants carry only their names.
 */
public enum DialogType {
	/** Indicates an error message. */
	dTypeError,
	/** Indicates an information message. */
	dTypeInfo,
	/** Indicates a confirmation message. */
	dTypeConfirm,
	/** Indicates a question. */
	dTypeQuestion,
	/** Indicates a warning. */
	dTypeWarn
}
