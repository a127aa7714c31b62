/*
 * Wraps job definitions as MassOpConfigCTWNode entries in one list that serves as the root nodes.
 * The list starts empty or is converted from given definitions, and more can be appended later.
 * getNodeToSelect finds the entry whose definition has a given name. Listener registration is
 * ignored, so nothing is notified when entries are added.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.input;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.nodes.MassOpConfigCTWNode;

import java.util.List;
import java.util.Vector;

public class MassOpConfigCTWInput implements ICTWInput {

	private final List<MassOpConfigCTWNode> m_jobDefs;

	public MassOpConfigCTWInput() {
		m_jobDefs = new Vector<MassOpConfigCTWNode>();
	}

	public MassOpConfigCTWInput(List<JobDefinition> jobDefs) {
		m_jobDefs = convertInput(jobDefs);
	}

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
	public List<? extends ICTWNode> getRootNodes() {
		return m_jobDefs;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeListener(ICTWListener listener) {
		// nothing to do here
	}

	public void addJobDefinition(JobDefinition jobDef) {
		m_jobDefs.add(new MassOpConfigCTWNode(jobDef));
	}

	public void addJobDefList(List<JobDefinition> jobDefs) {
		m_jobDefs.addAll(convertInput(jobDefs));
	}

	/**
	 * Creates one node per definition, in input order; an empty input gives an empty list.
	 */
	private List<MassOpConfigCTWNode> convertInput(List<JobDefinition> jobDefs) {
		Vector<MassOpConfigCTWNode> nodes = new Vector<MassOpConfigCTWNode>();
		for (JobDefinition jobDef : jobDefs) {
			nodes.add(new MassOpConfigCTWNode(jobDef));
		}
		return nodes;
	}

	/**
	 * Matches by name rather than by identity, so a separately loaded definition with the same
	 * name still finds its node. Returns the first match, or null when none matches.
	 */
	public MassOpConfigCTWNode getNodeToSelect(JobDefinition jobDefToSelect) {
		MassOpConfigCTWNode node = null;
		for (MassOpConfigCTWNode curNode : m_jobDefs) {
			if (curNode.getJobDef().getName().equals(jobDefToSelect.getName())) {
				node = curNode;
				break;
			}

		}
		return node;
	}

}
