package com.prironix.edp.desktop.jm.model;

import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.dialogs.ExecuteActionDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;

/**
 * Template to run or schedule a job definition
 */
public class JobDefAction extends Action {

    private final JobDefinition m_JobDef;

    /**
     * JobDefAction ctor
     * 
     * @param jobDef
     */
    public JobDefAction(final JobDefinition jobDef) {
	m_JobDef = jobDef;
    }

    /**
     * @return The job definition
     */
    public JobDefinition getJobDefinition() {
	return m_JobDef;
    }

    /**
     * determines the items style
     * 
     * @return The style
     */
    @Override
    public int getStyle() {
	// A push button, so the action never holds a checked state.
	return IAction.AS_PUSH_BUTTON;
    }

    /**
     * @return The tool-tip
     */
    @Override
    public String getToolTipText() {
	String strDescr = m_JobDef.getDescription();
	if ((strDescr == null) || strDescr.isEmpty()) {
	    strDescr = m_JobDef.getName();
	}
	return strDescr;
    }

    /**
     * @return The flag enabled
     */
    @Override
    public boolean isEnabled() {
	// Always enabled, whatever the definition's execution mode.
	return true;
    }

    /**
     * @return The handled flag
     */
    @Override
    public boolean isHandled() {
	return true;
    }

    /**
     * the run method
     */
    @Override
    public void run() {
	final ExecuteActionDialog dialog = new ExecuteActionDialog(m_JobDef);
	dialog.open();
    }

    @Override
    public void runWithEvent(final Event event) {
	// The event is ignored, so every trigger behaves exactly like run().
	run();
    }

    @Override
    public int hashCode() {
	// Matches equals only while JobDefinition's hash depends on nothing but its name.
	return m_JobDef.hashCode();
    }

    /**
     * two job definition toolbar actions are equal, if their job definitions have the same name
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object objOther) {
	boolean bEquals;
	if (objOther == null) {
	    bEquals = false;
	} else if (objOther == this) {
	    bEquals = true;
	} else if (objOther instanceof JobDefAction) {
	    final JobDefAction otherJobDefAction = (JobDefAction) objOther;
	    // Throws NullPointerException if this definition has a null name.
	    bEquals = m_JobDef.getName().equals(otherJobDefAction.m_JobDef.getName());
	} else {
	    bEquals = false;
	}
	return bEquals;
    }
}
