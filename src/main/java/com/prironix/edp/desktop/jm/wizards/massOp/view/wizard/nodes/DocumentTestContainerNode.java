/*
 * Acts as a label-less parent row holding one child row per document test of a container. The
 * constructor copies the container's tests once, in their order, into child nodes labelled by the
 * presenter. Later tests are added with addChildren.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.massOp.documentTest.DocumentTestContainer;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineFilterPagePresenter;

import java.util.List;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;

/**
 * Realization of {@link ICTWNode} for a pseudo root of a {@link DocumentTestContainer}.
 *
 */
public class DocumentTestContainerNode implements ICTWNode {

	/**
	 * Filled in the constructor. Later changes to the container show up here only if addChildren
	 * is called.
	 */
	private final Vector<DocumentTestNode>		m_children	= new Vector<>();
	private final DefineFilterPagePresenter	m_presenter;

	public DocumentTestContainerNode(DocumentTestContainer docTestContainer, DefineFilterPagePresenter presenter) {
		// Must be set before the loop, because addChildren uses the presenter for each label.
		m_presenter = presenter;
		List<IDocumentTest> docTests = docTestContainer.getDocTests();
		for (IDocumentTest docTest : docTests) {
			addChildren(docTest);
		}
	}

	public List<? extends ICTWNode> getChildren() {
		return m_children;
	}

	public Image getImage(String strColumnName) {
		return null;
	}

	/**
	 * This node has no parent, and the getParent of each child also returns null.
	 */
	public ICTWNode getParent() {
		return null;
	}

	public String getStringValue(String strColumnName) {
		return "";
	}

	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		return false;
	}

	public void addChildren(IDocumentTest docTest) {
		m_children.add(new DocumentTestNode(docTest, m_presenter.getDocTestTypeLabel(docTest)));
	}

	public String getTooltip(String strColumn) {
		return null;
	}
}
