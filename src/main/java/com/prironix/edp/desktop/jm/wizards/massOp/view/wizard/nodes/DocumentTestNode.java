/*
 * Presents one document test as a table row. Column keys map to a label fixed at construction and
 * to the test's current value and description.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Realization of {@link ICTWNode} for an {@link IDocumentTest} plugin.
 *
 *
 */
public class DocumentTestNode implements ICTWNode {

	/**
	 * Not final because setDocTest can swap the test, while the label stays the one computed for
	 * the original test.
	 */
	private IDocumentTest	m_docTest;
	private final String		m_strLabel;

	public DocumentTestNode(IDocumentTest docTest, String strLabel) {
		m_docTest = docTest;
		m_strLabel = strLabel;
	}
	public List<? extends ICTWNode> getChildren() {
		return Collections.emptyList();
	}

	public Image getImage(String strColumnName) {
		return null;
	}

	public ICTWNode getParent() {
		return null;
	}

	public String getStringValue(String strColumnName) {
		// A null column name throws NullPointerException in the string switch. Unknown names give
		// an empty string.
		switch (strColumnName) {
			case "column.type":
				return m_strLabel;
			case "column.value":
				return m_docTest.getValue();
			case "column.desc":
				return m_docTest.getDescription();
		}
		return "";
	}

	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		return false;
	}

	public IDocumentTest getDocTest() {
		return m_docTest;
	}

	public void setDocTest(IDocumentTest docTest) {
		m_docTest = docTest;
	}
	public String getTooltip(String strColumn) {
		return null;
	}
}
