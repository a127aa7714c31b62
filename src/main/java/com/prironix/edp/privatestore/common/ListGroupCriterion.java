/*
 * Base for a list grouping criterion holding an ID and label; subclasses tell whether grouping
 * uses a time range or a state ID.
 */
package com.prironix.edp.privatestore.common;

import java.util.Date;

public abstract class ListGroupCriterion {

	private String m_strID;

	private String m_strLabel;

	public ListGroupCriterion(final String name, final String label) {
		m_strID = name;
		m_strLabel = label;
	}

	public String getID() {
		return m_strID;
	}

	public String getLabel() {
		return m_strLabel;
	}

	public abstract boolean isTimeBased();

	public abstract Date getStartTime();

	public abstract Date getEndTime();

	public abstract String getStateID();

}
