/*
 * Runs TreeSearcher over a four-node in-memory tree through an ISearchableTreeProvider, and checks
 * how Options turn a search descriptor into the pattern of a SearchConfiguration. Matching uses
 * find, so a pattern anywhere in a node's text counts.
 */
package com.prironix.commons.sys.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prironix.commons.sys.search.tree.ISearchableTreeProvider;
import com.prironix.commons.sys.search.tree.TreeSearcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

public class TreeSearcherTest {

	private static final class Node {
		final String m_strText;
		final Node m_Parent;
		final List<Node> m_Children = new ArrayList<>();

		/**
		 * Each node adds itself to its parent's children, so the field initializers below build
		 * the tree and their order fixes the child order.
		 */
		Node(Node parent, String strText) {
			m_Parent = parent;
			m_strText = strText;
			if (parent != null) {
				parent.m_Children.add(this);
			}
		}
	}

	// root ( apple ( banana ), cherry apple )
	private final Node m_Root = new Node(null, "root");
	private final Node m_Apple = new Node(m_Root, "apple");
	private final Node m_Banana = new Node(m_Apple, "banana");
	/**
	 * Cherry is made after apple's subtree, so pre-order runs root, apple, banana, cherry apple,
	 * and cherry is also the last node the provider reports.
	 */
	private final Node m_Cherry = new Node(m_Root, "cherry apple");

	private final ISearchableTreeProvider<Node> m_Provider = new ISearchableTreeProvider<Node>() {
		public Node getFirstNode() { return m_Root; }
		public Node getLastNode() { return m_Cherry; }
		public List<Node> getRootNodes() { return Collections.singletonList(m_Root); }
		public List<Node> getChildNodes(Node node) { return node.m_Children; }
		public Node getParentNode(Node node) { return node.m_Parent; }
		// The scope is ignored here, so "apple" matches both apple and cherry apple.
		public boolean nodeMatchesPattern(Node node, Pattern p, int iScope) { return p.matcher(node.m_strText).find(); }
	};

	private static SearchConfiguration config(boolean bForward, boolean bWrap, Options options, String strDescriptor) {
		// The other arguments stay 0 and empty in every test here.
		return new SearchConfiguration(new Direction(bForward, bWrap), 0, options, strDescriptor, "");
	}

	private static boolean finds(Options options, String strDescriptor, String strText) {
		return config(true, false, options, strDescriptor).getFindPattern().matcher(strText).find();
	}

	/** Forward search goes on in pre-order and wraps to the start only when asked to. */
	@Test
	public void findNextWrapsOnlyWhenAsked() {
		TreeSearcher<Node> searcher = new TreeSearcher<>();
		Options opt = new Options(false, false, false, false);
		// From apple, banana does not contain apple, so the next match is cherry apple.
		assertSame(m_Cherry, searcher.findNextNode(m_Provider, m_Apple, config(true, false, opt, "apple")));
		// Cherry is last in pre-order, so without wrapping nothing follows it.
		assertNull(searcher.findNextNode(m_Provider, m_Cherry, config(true, false, opt, "apple")));
		// Wrapping restarts at root, whose text lacks apple, so apple is found next.
		assertSame(m_Apple, searcher.findNextNode(m_Provider, m_Cherry, config(true, true, opt, "apple")));
		// Backward from the last node the deepest earlier match comes first.
		assertSame(m_Banana, searcher.findNextNode(m_Provider, m_Cherry, config(false, false, opt, "an")));
	}

	/** The options turn the descriptor into the pattern: wildcards, whole expression, whole word, case, regex. */
	@Test
	public void optionsShapeThePattern() {
		// With all four flags off, * is a wildcard and case is ignored, so A*e finds apple.
		assertTrue(finds(new Options(false, false, false, false), "A*e", "apple"));
		assertTrue(finds(new Options(false, true, false, false), "app*", "apple"));
		assertFalse(finds(new Options(false, true, false, false), "app*", "pineapple"));
		assertFalse(finds(new Options(false, false, true, false), "app", "apple"));
		assertTrue(finds(new Options(false, false, true, false), "app", "an app here"));
		assertFalse(finds(new Options(true, false, false, false), "APPLE", "apple"));
		// The fourth flag reads the descriptor as a regex, where the dot matches the x; with it
		// off the dot is taken literally and nothing is found.
		assertTrue(finds(new Options(false, false, false, true), "a.p", "xaxpx"));
		assertFalse(finds(new Options(false, false, false, false), "a.p", "xaxpx"));
	}
}
