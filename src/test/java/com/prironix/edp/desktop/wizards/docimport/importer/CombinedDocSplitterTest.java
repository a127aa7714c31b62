/*
 * Checks CombinedDocSplitter, which reads a combined XML file with a namespace-aware SAX parser
 * and hands each child of the root element to a callback as a separate document. Each fragment is
 * parsed again with DOM to show it stands alone. Namespaces declared on the old root carry over,
 * and escaped characters decode correctly. Indentation between children does not leak into values.
 * Each fragment carries EDP created and updatedBy attributes, even when the root already binds
 * that namespace to another prefix.
 */
package com.prironix.edp.desktop.wizards.docimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * XML import: a combined file is split into one document per child of its root.
 */
public class CombinedDocSplitterTest {

	/**
	 * A fresh directory for each test, deleted afterwards by the rule.
	 */
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	@Test
	public void combinedFileGivesOneStandaloneDocumentPerChild() throws Exception {
		final File file = m_Folder.newFile("combined.xml");
		// The content is plain ASCII, so the ISO-8859-1 bytes are the same as UTF-8.
		Files.write(file.toPath(), ("<?xml version=\"1.0\"?>"
				+ "<docs xmlns:inv=\"urn:invoice\">"
				+ "<inv:invoice><no>1</no><text>A &amp; B</text></inv:invoice>"
				+ "<inv:invoice note=\"a&lt;b\"><no>2</no></inv:invoice>"
				+ "</docs>").getBytes(StandardCharsets.ISO_8859_1));

		final List<String> docs = new ArrayList<String>();
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser report the inv prefix together with its URI.
		factory.setNamespaceAware(true);
		// Each document arrives as a StringBuilder; toString keeps its content as it was at that
		// moment.
		new CombinedDocSplitter(sbDoc -> docs.add(sbDoc.toString()), factory).produceDocs(file.getAbsolutePath());

		assertEquals(2, docs.size());
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		for (int i = 0; i < 2; i++) {
			// each fragment parses on its own: the root's namespace and the edp namespace are declared on it
			final Element root = dbf.newDocumentBuilder()
					.parse(new ByteArrayInputStream(docs.get(i).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			assertEquals("urn:invoice", root.getNamespaceURI());
			assertEquals(String.valueOf(i + 1), root.getElementsByTagName("no").item(0).getTextContent());
			assertTrue(root.hasAttributeNS("http://www.prironix.com/2009/edp", "created"));
			assertTrue(root.hasAttributeNS("http://www.prironix.com/2009/edp", "updatedBy"));
			// The first fragment has an escaped ampersand in text and the second an escaped
			// less-than in an attribute; both must still be escaped for the fragment to parse.
			if (i == 0) {
				assertEquals("A & B", root.getElementsByTagName("text").item(0).getTextContent());
			} else {
				assertEquals("a<b", root.getAttribute("note"));
			}
		}
	}

	@Test
	public void indentedFileKeepsTheValuesOfItsDocuments() throws Exception {
		// The whitespace between the children belongs to the root, so each fragment's text is
		// exactly its word.
		final List<String> docs = split("<docs>\n  <note>hello</note>\n  <note>world</note>\n</docs>");

		assertEquals(2, docs.size());
		assertEquals("hello", parse(docs.get(0)).getTextContent());
		assertEquals("world", parse(docs.get(1)).getTextContent());
	}

	@Test
	public void edpNamespaceUnderAnotherPrefixGivesWellFormedDocuments() throws Exception {
		// The EDP namespace is already bound to prefix e on the root, and the fragment must still
		// parse with its created attribute in that namespace.
		final List<String> docs = split("<docs xmlns:e=\"http://www.prironix.com/2009/edp\"><doc><no>1</no></doc></docs>");

		assertEquals(1, docs.size());
		assertTrue(parse(docs.get(0)).hasAttributeNS("http://www.prironix.com/2009/edp", "created"));
	}

	/**
	 * Same splitting as the first test but from a stream; returns the fragments in the order they
	 * were produced.
	 */
	private List<String> split(final String strXml) throws Exception {
		final List<String> docs = new ArrayList<String>();
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		new CombinedDocSplitter(sbDoc -> docs.add(sbDoc.toString()), factory)
				.produceDocs(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
		return docs;
	}

	/**
	 * Namespace-aware DOM parse of one fragment, returning its root element; a malformed fragment
	 * throws.
	 */
	private static Element parse(final String strDoc) throws Exception {
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(strDoc.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}
}
