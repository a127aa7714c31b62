/*
 * Wraps a subset as a table row and defines node equality by the wrapped subset, so collections of
 * nodes treat two wrappers of equal subsets as the same row.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Realization of {@link ICTWNode} for a {@link Subset}. It just wraps
 * an {@link Subset} for handling them in the TreeViewer.
 *
 */
public class SubsetNode implements ICTWNode {

	private final Subset 	m_subset;
	private final String	m_strRepresentation;

	public SubsetNode(Subset subset, String strRepresentation) {
		m_subset = subset;
		m_strRepresentation = strRepresentation;
	}

	/**
	 * Leaves the definition column empty, since no display text is given.
	 */
	public SubsetNode(Subset subset) {
		m_subset = subset;
		m_strRepresentation = "";
	}

	public List<? extends ICTWNode> getChildren() {
		return Collections.emptyList();
	}

	public Image getImage(String strColumn) {
		return null;
	}

	public ICTWNode getParent() {
		return null;
	}

	public String getStringValue(String strColumn) {
		// A null column name throws NullPointerException here. Other unknown names give an empty
		// string.
		if (strColumn.equals("column.definition")) {
			return m_strRepresentation;
		}
		if (strColumn.equals("column.description")) {
			return m_subset.getDescription();
		}
		return "";
	}

	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		return false;
	}

	public Subset getSubset() {
		return m_subset;
	}

	@Override
	public boolean equals(Object obj) {
		// Ignores the representation text, so nodes built by either constructor for equal subsets
		// are equal.
		if (obj instanceof SubsetNode) {
			SubsetNode toCompare = (SubsetNode) obj;
			if (toCompare.getSubset().equals(m_subset)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes only the subset, which keeps this consistent with equals.
		return m_subset.hashCode();
	}

	public String getTooltip(String strColumn) {
		return null;
	}
}
