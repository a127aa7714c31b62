/*
 * Supplies the operations page's tree table with one row per operation, numbered in the order
 * given. addOperations builds the rows and the presenter supplies each row's type label. The
 * first/last checks and the lookup then compare rows of that list by reference.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.SingleOperationNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import java.util.List;
import java.util.Vector;

/**
 * Implementation of {@link ICTWInput} for {@link IOperation} objects.
 * The class is used by the wizard page which handles the definition of the operations.
 *
 */
public class OperationInput implements ICTWInput {

	private final List<SingleOperationNode>			m_operationRootNodes	= new Vector<>();

	private final DefineSingleOperationPagePresenter	m_presenter;

	public OperationInput(DefineSingleOperationPagePresenter presenter) {
		m_presenter = presenter;
	}

	public void addListener(ICTWListener listener) {
	}

	@Override
	public List<? extends ICTWNode> getRootNodes() {
		return m_operationRootNodes;
	}

	public void removeListener(ICTWListener listener) {
	}

	public void addOperations(List<IOperation> operations) {
		// Positions are one-based and follow list order, so three operations get 1, 2 and 3. Each
		// call restarts at 1, so a second call repeats numbers already in the list.
		int iPosition = 1;
		for (IOperation operation : operations) {
			SingleOperationNode newNode = new SingleOperationNode(operation, iPosition, m_presenter.getOperationTypeLabel(operation));
			m_operationRootNodes.add(newNode);
			iPosition++;
		}
	}

	/**
	 * Compares by reference with the first row. The list must not be empty, because get(0) then
	 * throws IndexOutOfBoundsException.
	 */
	public boolean isFirstOperation(SingleOperationNode node) {
		if (m_operationRootNodes.get(0) == node) {
			return true;
		}
		return false;
	}

	public boolean isLastOperation(SingleOperationNode node) {
		// With a single row, that row is both first and last. On an empty list get(-1) throws.
		if (m_operationRootNodes.get(m_operationRootNodes.size() - 1) == node) {
			return true;
		}
		return false;
	}

	public SingleOperationNode getNodeForOperation(IOperation operation) {
		for (SingleOperationNode node : m_operationRootNodes) {
			if (node.getOperation() == operation) {
				return node;
			}
		}
		return null;
	}
}
