/*
 * Runs hand-written desktopListDocVersions answers through a namespace-aware SAX parser into
 * DocumentVersionsHandler and checks which versions it keeps and that an operation value it does
 * not know makes the parse fail with SAXException.
 */
package com.prironix.edp.desktop.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * Document versions listing: the answer to desktopListDocVersions as the version dialog reads it.
 */
public class DocumentVersionsHandlerTest {

	/**
	 * A new factory and handler per call; the handler is returned after parsing so tests read what
	 * it collected.
	 */
	private static DocumentVersionsHandler parse(String strXml) throws Exception {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		final DocumentVersionsHandler handler = new DocumentVersionsHandler();
		factory.newSAXParser().parse(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler;
	}

	@Test
	public void listsCompleteVersionsAndSkipsIncompleteOnes() throws Exception {
		final DocumentVersionsHandler handler = parse("<docVersions dt=\"INV\" dn=\"7\">"
				+ "<docVersion version=\"1\" title=\"T1\" updated=\"2024-01-31T10:15:00Z\" updatedBy=\"u\" operation=\"created\" operationNr=\"1\"/>"
				+ "<docVersion version=\"2\" title=\"T2\" updated=\"2024-02-01T10:15:00Z\" updatedBy=\"u\" operation=\"modified\" operationNr=\"2\"/>"
				// no operation number: left out
				+ "<docVersion version=\"3\" title=\"T3\" updated=\"2024-02-02T10:15:00Z\" updatedBy=\"u\" operation=\"modified\"/>"
				+ "</docVersions>");

		// Three entries are sent and the third lacks operationNr, so two remain and index 1 is
		// version 2.
		assertEquals(2, handler.getDocumentVersionInfos().size());
		assertEquals(2, handler.getDocumentVersionInfos().get(1).getVersion());
		// The document number comes from the root's dn attribute.
		assertEquals("7", handler.getDocumentVersionInfos().get(1).getDTDN().getDocNumber());
	}

	@Test
	public void unknownOperationAbortsTheListing() throws Exception {
		try {
			parse("<docVersions dt=\"INV\" dn=\"7\">"
					+ "<docVersion version=\"1\" title=\"T1\" updated=\"2024-01-31T10:15:00Z\" updatedBy=\"u\" operation=\"renamed\" operationNr=\"1\"/>"
					+ "</docVersions>");
			// Reached only when parsing succeeds; the AssertionError from fail is not a
			// SAXException, so it is not swallowed by the catch.
			fail("SAXException expected");
		} catch (SAXException e) {
			// expected
		}
	}
}
