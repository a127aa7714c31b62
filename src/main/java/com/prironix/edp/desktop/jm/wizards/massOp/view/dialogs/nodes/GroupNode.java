/*
 * Adapts a Group to a leaf node with no children, parent, image or tooltip, which never matches a
 * filter. Its column text is the group's name or description, chosen by column key. Equality and
 * hash code follow the wrapped group.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.nodes;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.usermanagement.Group;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class GroupNode implements ICTWNode {

	private final Group m_group;

	public GroupNode(Group group) {
		this.m_group = group;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<? extends ICTWNode> getChildren() {
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImage(String strNode) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICTWNode getParent() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStringValue(String strColumn) {
		// Column keys other than the two below give an empty string.
		switch (strColumn) {
			case "column.group":
				return m_group.getName();
			case "column.description":
				return m_group.getDescription();
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTooltip(String strColumn) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		return false;
	}

	public Group getGroup() {
		return m_group;
	}

	@Override
	public boolean equals(Object obj) {
		// Two nodes are equal when their groups are equal, which lets GroupInput.remove find a
		// stored node through a new wrapper.
		if (obj instanceof GroupNode) {
			return ((GroupNode) obj).getGroup().equals(m_group);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: a group hash of 5 gives 31 * 1 + 5 = 36, and a null group
		// gives 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_group == null) ? 0 : m_group.hashCode());
		return result;
	}

}
