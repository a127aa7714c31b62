/*
 * Presents one operation as a table row with its one-based position, a type label and its
 * description. Position and label are fixed when the node is built, while the description is read
 * from the operation each time.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Realization of {@link ICTWNode} for an {@link IOperation}.
 *
 *
 */
public class SingleOperationNode implements ICTWNode {

	private final IOperation	m_operation;
	/**
	 * Set by OperationInput.addOperations from list order and never changed afterwards.
	 */
	private final int			m_iOperationPosition;
	private final String		m_strOperationType;

	public SingleOperationNode(IOperation operation, int iOperationPosition, String strOperationType) {
		m_operation = operation;
		m_iOperationPosition = iOperationPosition;
		m_strOperationType = strOperationType;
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

	public String getStringValue(String strColumnValue) {
		switch (strColumnValue) {
			case "column.number":
				return String.valueOf(m_iOperationPosition);
			case "column.type":
				return m_strOperationType;
			case "column.description":
				return m_operation.getDescription();
		}
	    // Any column other than the three keys also shows the description.
	    return m_operation.getDescription();
	}

	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		return false;
	}

	public IOperation getOperation() {
		return m_operation;
	}

	public String getTooltip(String strColumn) {
		return null;
	}
}
