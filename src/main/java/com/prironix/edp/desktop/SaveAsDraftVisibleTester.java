/*
 * Decides whether save-as-draft is visible for the structured document editor given as receiver.
 * It passes for documents that did not come from a draft. It also passes for draft-origin
 * documents whose definition is a template definition. Any other receiver, or a document that is
 * not an EDPDocument, fails.
 */
package com.prironix.edp.desktop;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import org.eclipse.core.expressions.PropertyTester;

public class SaveAsDraftVisibleTester extends PropertyTester {



	@Override
	public boolean test(Object receiver, String strProperty, Object[] arrArgs, Object objExpectedValue) {
		if (receiver instanceof StructuredDocumentEditor) {
			StructuredDocumentEditor structuredEditor = (StructuredDocumentEditor)receiver;
			IEDPDocument doc = structuredEditor.getMyDocument();
			if(doc instanceof EDPDocument) {
				EDPDocument myDoc = (EDPDocument)doc;
				boolean bTemplateDoc = myDoc.getMyDefinition().isTemplateDocDef();
				if(!structuredEditor.getMyDocument().hasDraftOrigin() || bTemplateDoc) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
