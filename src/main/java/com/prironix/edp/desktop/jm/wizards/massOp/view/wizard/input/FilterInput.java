/*
 * Holds the flat list of root rows for the filter page's tree table, each row wrapping one
 * document test. Callers add tests through addDocTest, which asks the presenter for a type label,
 * and find rows again with getDocNode.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.DocumentTestNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineFilterPagePresenter;

import java.util.List;
import java.util.Vector;

/**
 * Implementation of {@link ICTWInput} for {@link IDocumentTest} objects.
 * The class is used by the wizard page which handles the definition of the filter.
 *
 */
public class FilterInput implements ICTWInput {

	/**
	 * Kept in insertion order. getRootNodes hands out this same list, so rows added later also
	 * appear in any view still holding it.
	 */
	private final List<DocumentTestNode>		m_docTestNodes		= new Vector<>();

	private final DefineFilterPagePresenter		m_presenter;

	public FilterInput(DefineFilterPagePresenter presenter) {
		m_presenter = presenter;
	}

	public void addListener(ICTWListener listener) {
	}

	@Override
	public List<? extends ICTWNode> getRootNodes() {
		return m_docTestNodes;
	}

	public void removeListener(ICTWListener listener) {
	}

	public void addDocTest(IDocumentTest docTest) {
		m_docTestNodes.add(new DocumentTestNode(docTest, m_presenter.getDocTestTypeLabel(docTest)));
	}

	/**
	 * Matches by reference, not equals, and returns the first node wrapping that exact test, or
	 * null when none does.
	 */
	public DocumentTestNode getDocNode(IDocumentTest docTest) {
		DocumentTestNode docTestNode = null;
		for (DocumentTestNode node : m_docTestNodes) {
			if (node.getDocTest() == docTest) {
				docTestNode = node;
				break;
			}
		}
		return docTestNode;
	}
}
