/*
 * Keeps a mutable list of GroupNode wrappers around groups and hands it out as the root nodes.
 * Groups are added one at a time or as a ready list of nodes, and removed by group. Listener
 * registration is ignored.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.input;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.nodes.GroupNode;

import java.util.ArrayList;
import java.util.List;

public class GroupInput implements ICTWInput {

	List<GroupNode> m_groupNodes = new ArrayList<>();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addListener(ICTWListener listener) {
		// nothing to do here

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<GroupNode> getRootNodes() {
		// Returns the live list, so later addGroup, addNodes or remove calls change what the
		// caller already holds.
		return m_groupNodes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeListener(ICTWListener listener) {
		// nothing to do here

	}

	public void addGroup(Group group) {
		this.m_groupNodes.add(new GroupNode(group));
	}

	public void addNodes(List<GroupNode> rootNodes) {
		m_groupNodes.addAll(rootNodes);
	}

	public void remove(Group group) {
		// Works because GroupNode.equals compares the wrapped groups, so a fresh wrapper matches a
		// stored one; only the first match is removed.
		m_groupNodes.remove(new GroupNode(group));
	}

}
