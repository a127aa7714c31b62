/*
 * Holds the rows for the basic-set page's tree table, one node per subset. Rows can be added or
 * removed one at a time, or rebuilt all at once by setSubsets, which asks the presenter for each
 * subset's display text.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.SubsetNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineBasicSetPagePresenter;

import java.util.List;
import java.util.Vector;

/**
 * Implementation of {@link ICTWInput} for {@link Subset} objects.
 * The class is used by the wizard page which handles the definition of the {@link Subset}.
 *
 */
public class SubsetInput implements ICTWInput {

	/**
	 * Not final because setSubsets swaps in a new list. A list obtained earlier from getRootNodes
	 * keeps the old rows.
	 */
	private List<SubsetNode>				m_subsetNodes	= new Vector<>();
	private final DefineBasicSetPagePresenter	m_presenter;

	public SubsetInput(DefineBasicSetPagePresenter presenter) {
		m_presenter = presenter;
	}

	public void addListener(ICTWListener listener) {

	}

	@Override
	public List<? extends ICTWNode> getRootNodes() {
		return m_subsetNodes;
	}

	public void removeListener(ICTWListener listener) {

	}

	public void addSubset(SubsetNode node) {
		m_subsetNodes.add(node);
	}

	public void addSubsets(Vector<SubsetNode> nodes) {
		m_subsetNodes.addAll(nodes);
	}

	public void removeSubset(SubsetNode node) {
		// Uses SubsetNode.equals, so this removes the first node wrapping an equal subset, even if
		// that node is a different object.
		m_subsetNodes.remove(node);
	}

	public void setSubsets(List<Subset> subsets) {
		m_subsetNodes = new Vector<>();
		for (Subset subset : subsets) {
			m_subsetNodes.add(new SubsetNode(subset, m_presenter.getStringRepresentation(subset)));
		}
	}
}
