/*
 * Checks that the desktop service's applyPrimaryIdentifier, reached by reflection, puts a new
 * identifier into a node of a test book and fills that node's curie child from the namespace
 * prefix. With the composition $1, the value 978-3 is stored as it is and the curie reads
 * isbn:978-3.
 */
package com.prironix.aps.desktop.structuredDocumentEditor;

import static org.junit.Assert.assertEquals;

import com.prironix.aps.desktop.service.EDPDesktopService;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * A new primary identifier filled into a node, as the desktop service applies the identifier the
 * server handed out.
 */
public class PrimaryIdentifierTest
{
	@Test
	public void curieOfANamespaceWithoutExtractionPatternHoldsTheNewIdentifier() throws Exception
	{
		EDPDocument doc = TestDocuments.newBook();
		// Added without a value, so the value checked below can only come from the apply call.
		IEDNode title = TestDocuments.add(doc.getRoot(), "title", null);
		IdentifierNamespace namespace = new IdentifierNamespace("isbn", "urn:isbn", "source");
		namespace.setEntityIDToLocalIDComposition("$1");
		EntityIdentifierNodeData data = new EntityIdentifierNodeData(title, new EntityIdentifierDataType("id", null));

		// The lookup names the exact parameter types; if the signature changes, this throws before
		// any assertion runs.
		Method apply = EDPDesktopService.class.getDeclaredMethod("applyPrimaryIdentifier", EntityIdentifierNodeData.class,
				IdentifierNamespace.class, String.class);
		apply.setAccessible(true);
		apply.invoke(EDPDesktopService.getInstance(), data, namespace, "978-3");

		assertEquals("978-3", title.getValue());
		String strCURIE = null;
		for (IEDDNode def : title.getChildDefinitions())
		{
			// If no curie definition exists, strCURIE stays null and the last assertion fails on
			// null.
			if ("curie".equals(def.getLocalName()))
				strCURIE = title.getChildrenByDef(def).get(0).getValue();
		}
		assertEquals("isbn:978-3", strCURIE);
	}
}
