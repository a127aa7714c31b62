/*
 * Tests replaceAllNodes, replaceStringValueOfNode and findNextEditableNode in SDEUtils on a book
 * whose title is "foo", whose first author is "foo bar foo" and whose second author is "bar". Each
 * test builds that document afresh in setUp and checks both the counts returned and the node
 * values afterwards.
 */
package com.prironix.aps.desktop.structuredDocumentEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.prironix.aps.desktop.structuredDocumentEditor.part.SDEUtils;
import com.prironix.commons.sys.search.Direction;
import com.prironix.commons.sys.search.Options;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.junit.Before;
import org.junit.Test;

/**
 * Find and replace over the document tree, as the editor's replace-all runs it.
 */
public class FindReplaceTest
{
	/**
	 * Kept so the tests can read each node's value after replacing.
	 */
	private EDPDocument m_Doc;
	private IEDNode m_Title, m_Author1, m_Author2;

	@Before
	public void setUp() throws Exception
	{
		m_Doc = TestDocuments.newBook();
		m_Title = TestDocuments.add(m_Doc.getRoot(), "title", "foo");
		m_Author1 = TestDocuments.add(m_Doc.getRoot(), "author", "foo bar foo");
		m_Author2 = TestDocuments.add(m_Doc.getRoot(), "author", "bar");
	}

	/**
	 * With these options "FOO" matches "foo", as the first test shows.
	 */
	private static SearchConfiguration config(String strFind, String strReplace)
	{
		return new SearchConfiguration(new Direction(true, true), 0, new Options(false, false, false, false), strFind, strReplace);
	}

	@Test
	public void replaceAllChangesEveryMatchingNodeAndCountsMatches()
	{
		SDEUtils.SDEReplaceAllResult result = SDEUtils.replaceAllNodes(m_Doc, m_Doc.getRoot(), 100, config("FOO", "baz"));

		// Three replacements over two nodes: one in the title and two in the first author; "bar"
		// has no match and is not counted.
		assertEquals(3, result.getReplaceCount());
		assertEquals(2, result.getNodeCount());
		assertEquals("baz", m_Title.getValue());
		assertEquals("baz bar baz", m_Author1.getValue());
		assertEquals("bar", m_Author2.getValue());
	}

	@Test
	public void replaceAllStopsAfterMaximumNumberOfNodes()
	{
		// The limit of one node stops the run after the first matching node.
		SDEUtils.SDEReplaceAllResult result = SDEUtils.replaceAllNodes(m_Doc, m_Doc.getRoot(), 1, config("foo", "x"));

		assertEquals(1, result.getNodeCount());
		assertEquals(1, result.getReplacedNodes().size());
		// Exactly one of the two matching nodes changed; which one is left open.
		assertEquals(1, (m_Title.getValue().equals("x") ? 1 : 0) + (m_Author1.getValue().equals("x bar x") ? 1 : 0));
	}

	@Test
	public void findSkipsNodesWhoseValueMayNotBeReplaced()
	{
		// The document number element gets a value containing "foo" so that skipping it can be
		// seen.
		IEDNode docnum = m_Doc.getDocNumberElement();
		docnum.setValue("foo-1");

		assertFalse(SDEUtils.allowsValueReplacement(docnum));
		// "bar" contains no "foo", so nothing is replaced in the second author.
		assertFalse(SDEUtils.replaceStringValueOfNode(m_Author2, config("foo", "x")).isReplaced());
		SDEUtils.replaceAllNodes(m_Doc, m_Doc.getRoot(), 100, config("foo", "x"));
		assertEquals("foo-1", docnum.getValue());
		// After the replace-all only the document number still holds "foo", and as it is skipped,
		// nothing is found after the second author.
		assertNull(SDEUtils.findNextEditableNode(m_Doc, m_Author2, config("foo", "x")));
	}
}
