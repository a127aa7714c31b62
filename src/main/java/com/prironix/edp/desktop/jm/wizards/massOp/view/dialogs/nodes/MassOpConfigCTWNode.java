/*
 * Adapts a JobDefinition to a leaf node with no children, parent, image or tooltip. Column text is
 * either the definition's name or a localized label for its execution mode. Filtering tests the
 * filter text against the name and description without regard to case.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.nodes;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class MassOpConfigCTWNode implements ICTWNode {

	private final JobDefinition m_JobDef;

	public MassOpConfigCTWNode(JobDefinition jobDef) {
		m_JobDef = jobDef;
	}

	public JobDefinition getJobDef() {
		return m_JobDef;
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
	public Image getImage(String strColumn) {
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

		// Any other column key yields an empty string.
		switch (strColumn) {
			case "column.executionType":
				return getExecModeLabel(m_JobDef.getExecMode());
			case "column.name":
				return m_JobDef.getName();
		}
		return "";
	}

	private String getExecModeLabel(String strExecMode) {
		// The stored mode is upper-cased before the enum lookup, so "scheduled" and "SCHEDULED"
		// both map to SCHEDULED. A name with no matching constant makes valueOf throw
		// IllegalArgumentException.
		ExecMode mode = ExecMode.valueOf(strExecMode.toUpperCase());
		switch (mode) {
			case SCHEDULED:
				return Messages.getInstance().getStaticText("MassOperation_ExecMode_Scheduled");
			case MANUAL:
				return Messages.getInstance().getStaticText("MassOperation_ExecMode_Manual");
			case BOTH:
				return Messages.getInstance().getStaticText("MassOperation_ExecMode_Both");
			case DEFERRED:
				return Messages.getInstance().getStaticText("MassOperation_ExecMode_Deferred");
			case ADHOC:
				return Messages.getInstance().getStaticText("MassOperation_ExecMode_AdHoc");
			case MANAGED:
				return Messages.getInstance().getStaticText("MassOperation_ExecMode_Managed");
		}
		// Reached only for a constant that the switch does not list.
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
		// Everything is lower-cased so the substring test ignores case: the filter "Imp" matches a
		// job named "Import orders". An empty filter text matches every node, since every string
		// contains the empty string.
		final String strDescr = filterDefinition.getTextFilterDescriptor().toLowerCase();
		final String strJobDefName = m_JobDef.getName().toLowerCase();
		final String strJobDefDesc = m_JobDef.getDescription().toLowerCase();

		// A node matches when either its name or its description contains the filter text.
		if (!strJobDefName.contains(strDescr) && !strJobDefDesc.contains(strDescr)) {
			return false;
		}
		return true;
	}

}
