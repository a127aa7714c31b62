/*
 * Group criterion that matches by a state ID; it is never time-based, so both time bounds are
 * null.
 */
package com.prironix.edp.privatestore.common;

import java.util.Date;

public class StateListGroupCriterion extends ListGroupCriterion {

	private String m_strStateID;

	/**
	 * The third argument becomes the value of getStateID; the first two become the base ID and
	 * label.
	 */
	public StateListGroupCriterion(final String id, final String label, final String stateid) {
		super(id, label);

		m_strStateID = stateid;
	}

	/**
	 * @see com.prironix.edp.privatestore.common.ListGroupCriterion#isTimeBased()
	 */
	public boolean isTimeBased() {
		return false;
	}

	/**
	 * @see com.prironix.edp.privatestore.common.ListGroupCriterion#getEndTime()
	 */
	public Date getEndTime() {
		return null;
	}

	/**
	 * @see com.prironix.edp.privatestore.common.ListGroupCriterion#getStartTime()
	 */
	public Date getStartTime() {
		return null;
	}

	/**
	 * @see com.prironix.edp.privatestore.common.ListGroupCriterion#getStateID()
	 */
	public String getStateID() {
		return m_strStateID;
	}
}
