/*
 * Holds one creatable document-type reference: its ID and its parent list's ID (both -1 until
 * set), doc number, types, state ID and when that state last changed. Attaching a parent list
 * copies the list's ID and moves a reference still in the system new state to the workflow's
 * initial state.
 */
package com.prironix.edp.privatestore.creatableslist;

import java.util.Date;

public class CreatableDocTypeRef {

	public static final long NO_ID = -1;

	private long m_lCRID = NO_ID;	//creatable ref id

	private long m_lCRLID = NO_ID;	// ID of parent creatable ref list

	private String m_strDocNumber;

	private String m_strDocType;

	private String m_strDocDefType;

	private String m_strStateId;
	
	private Date m_StateChanged;

	public CreatableDocTypeRef() {
		// Starts in the system new state, so a later setParentList can still apply the workflow's
		// initial state.
		this("", "", null, "", "edp.drl.state.system.new");
	}

	public CreatableDocTypeRef(final String id, final String number,
			final CreatableDocTypeRefList parentRefList, final String type,
			final String state) {
		// The first argument is stored as the doc type and the fourth as the doc def type.
		m_strDocType = id;
		m_strDocNumber = number;
		m_strDocDefType = type;
		m_strStateId = state;
		m_StateChanged = new Date();
		// Runs last because setParentList compares the state just set with the new state.
		setParentList(parentRefList);
	}

	public long getCRID() {
		return m_lCRID;
	}

	public void setCRID(final long crid) {
		m_lCRID = crid;
	}

	public String getDocNumber() {
		return m_strDocNumber;
	}

	public void setDocNumber(final String number) {
		m_strDocNumber = number;
	}

	public String getDocType() {
		return m_strDocType;
	}

	public void setDocType(final String docType) {
		m_strDocType = docType;
	}

	public long getCRLID() {
		return m_lCRLID;
	}

	public void setCRLID(final long crlID) {
		m_lCRLID = crlID;
	}

	public String getStateID() {
		return m_strStateId;
	}

	public void setStateID(final String stateID) {
		m_strStateId = stateID;
	}
	
	public Date getStateChanged() {
		// Returns a copy, so changing the result leaves the stored timestamp untouched.
		return new Date(m_StateChanged.getTime());
	}
	
	public void setStateChanged(final Date changed) {
		// Stores a copy; a null argument throws NullPointerException.
		m_StateChanged = new Date(changed.getTime());
	}

	public String getDocDefType() {
		return m_strDocDefType;
	}

	public void setDocDefType(final String docDefType) {
		m_strDocDefType = docDefType;
	}

	/**
	 * Sets the parent-creatableref list
	 * 
	 * @param parentList parent-creatableref list
	 */
	public final void setParentList(final CreatableDocTypeRefList parentList) {
		if (parentList != null) {
			m_lCRLID = parentList.getCRLID();
			// check if we are on intial state
			if (m_strStateId.equals("edp.drl.state.system.new")) {
				setStateID(parentList.getWorkflow().getInitialState());
				setStateChanged(new Date());
			}
		}
	}

	/**
	 * Creates a shallow copy
	 * Only doc number and doc type are taken over
	 * 
	 * @return copy of this object
	 */
	public CreatableDocTypeRef copy() {
		// The copy has no IDs, no parent, no def type, the new state and a fresh timestamp.
		final CreatableDocTypeRef copy = new CreatableDocTypeRef();

		copy.m_strDocNumber = m_strDocNumber;
		copy.m_strDocType = m_strDocType;

		return copy;
	}

	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("DocRef: ");
		builder.append(m_lCRID).append("; ");
		builder.append(m_strDocNumber).append("; ");
		builder.append(m_strDocType);

		return builder.toString();
	}

}
