/*
 * Presents a query element as a table row showing its index's display name, a localized exclude
 * flag and the element's display descriptor. Text for the flag and for unknown columns comes from
 * the shared message catalog.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class QueryElementNode implements ICTWNode {

	private final QueryElement m_element;

	public QueryElementNode(QueryElement element) {
		m_element = element;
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
		// Column keys are matched exactly. Any other name, such as a misspelt key, shows the
		// catalog's unknown-column text rather than an empty string, and a null name throws
		// NullPointerException.
		switch (strColumnName) {
		case "column.index":
			return m_element.getIndex().getDisplayName();
		case "column.exclude":
			return getExcludeLabel();
		case "column.expression":
			return getQueryString();
		default:
			return Messages.getInstance().getStaticText("MassOperation_QueryElementNode_UnknownColumn");
		}
	}

	/**
	 * Picks one of two catalog entries according to the element's exclude flag.
	 */
	private String getExcludeLabel() {
		if (m_element.isExclude()) {
			return Messages.getInstance().getStaticText("MassOperation_QueryElementNode_IsExcludeTrue");
		}
		return Messages.getInstance().getStaticText("MassOperation_QueryElementNode_IsExcludeFalse");
	}

	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		return false;
	}

	public QueryElement getElement() {
		return m_element;
	}


	private String getQueryString() {
		return m_element.getDisplayDescriptor();
	}

	public String getTooltip(String strColumn) {
		return null;
	}
}
