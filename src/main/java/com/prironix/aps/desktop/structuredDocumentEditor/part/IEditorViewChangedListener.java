package com.prironix.aps.desktop.structuredDocumentEditor.part;

/**
 * A listener interface for view changes.
 * All views can have the ability to make the View Changes of a Editor.
 *
 */
public interface IEditorViewChangedListener {
	
	/**
	 * Carries no arguments; implementations query the editor for its current view.
	 */
	public void handleEditorViewChanged();
}
