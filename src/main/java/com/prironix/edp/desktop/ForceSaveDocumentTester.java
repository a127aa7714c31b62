/*
 * Ignores its receiver and arguments and inspects the active editor of the active workbench
 * window. It passes only for a structured document editor that is editable and whose document did
 * not come from a draft.
 */
package com.prironix.edp.desktop;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ForceSaveDocumentTester extends PropertyTester {


	@Override
	public boolean test(Object receiver, String property, 
			Object[] args, Object expectedValue) {

		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// With no window or page there is no editor to inspect, so the test fails instead of
		// dereferencing null.
		if(window == null || window.getActivePage() == null) {
			return false;
		}
		final IEditorPart editor = window.getActivePage().getActiveEditor();
		if(editor instanceof StructuredDocumentEditor) {
			StructuredDocumentEditor structuredEditor = (StructuredDocumentEditor)editor;
			if(structuredEditor.isEditable() && !structuredEditor.getMyDocument().hasDraftOrigin()) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}
}
