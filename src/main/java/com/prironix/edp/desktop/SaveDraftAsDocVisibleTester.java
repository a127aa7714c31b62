/*
 * Passes only when the receiver is a structured document editor whose document has a draft origin.
 * Every other receiver fails, as does a document without a draft origin.
 */
package com.prironix.edp.desktop;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;

import org.eclipse.core.expressions.PropertyTester;

public class SaveDraftAsDocVisibleTester extends PropertyTester {



	@Override
	public boolean test(Object receiver, String strProperty, Object[] arrArgs, Object objExpectedValue) {

		if (receiver instanceof StructuredDocumentEditor) {
			StructuredDocumentEditor structuredEditor = (StructuredDocumentEditor)receiver;
			if(structuredEditor.getMyDocument().hasDraftOrigin()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
