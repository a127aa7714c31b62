/*
 * Maps LinkedBrowserEditorMode values to localized labels for a viewer. DOCUMENT and ELEMENT get
 * message texts, and a null or non-mode element gets an empty string.
 */
package com.prironix.aps.desktop.preferences;

import com.prironix.edp.desktop.preferences.LinkedBrowserEditorMode;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class LinkedBrowserEditorLabelProvider extends ColumnLabelProvider {
	private static final String EMPTY_TEXT = "";

	@Override
	public String getText(Object element) {
		String strText;
		
		if (element instanceof LinkedBrowserEditorMode) {
			LinkedBrowserEditorMode view = (LinkedBrowserEditorMode) element;
			
			switch (view) {
				case DOCUMENT:
					strText = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_combo_documentlinked");
					break;
				case ELEMENT:
					strText = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_combo_elementlinked");
					break;
				// Any constant other than DOCUMENT and ELEMENT lands here and shows a blank label.
				default:
					strText = EMPTY_TEXT;
			}
		} else {
			strText = EMPTY_TEXT;
		}
		
		return strText;
	}
}
