/*
 * Turns EditorViewMode values into localized labels for a viewer. HTML, CONTENT and LAST_ACTIVE
 * each get a message text, and a null or non-mode element gets an empty string.
 */
package com.prironix.aps.desktop.preferences;

import com.prironix.edp.desktop.preferences.EditorViewMode;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class EditorViewLabelProvider extends ColumnLabelProvider {
	private final String EMPTY_TEXT = "";

	@Override
	public String getText(Object element) {
		String strText;
		
		if (element instanceof EditorViewMode) {
			EditorViewMode view = (EditorViewMode) element;
			
			switch (view) {
				case HTML:
					strText = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_combo_formatteddocument");
					break;
				case CONTENT:
					strText = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_combo_content");
					break;
				case LAST_ACTIVE:
					strText = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_combo_sameview");
					break;
				// Any constant without its own case lands here, so a newly added mode shows a
				// blank label until it gets its own case.
				default:
					strText = EMPTY_TEXT;
			}
		} else {
			strText = EMPTY_TEXT;
		}
		
		return strText;
	}
}
