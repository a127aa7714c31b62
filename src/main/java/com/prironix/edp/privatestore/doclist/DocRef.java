/*
 * Holds one document reference: title, type, number, its own id, the id of the list it belongs to,
 * a workflow state id and the time that state was set. Both ids start at NO_ID until a setter
 * assigns them. Attaching the reference to a list copies the list's id and, while the reference is
 * still in the new state, swaps that state for the initial state of the list's workflow.
 */
package com.prironix.edp.privatestore.doclist;

import java.util.Date;

public class DocRef {

	/**
	 * Marks an id that has not been assigned yet.
	 */
	public static final long NO_ID = -1;

	/**
	 * Placeholder state; setParentList replaces only this one.
	 */
	private static final String STATE_ID_NEW = "edp.drl.state.system.new";
    // --------------------------------------------------------------------------------------------------------------
    //                                                            members
    // --------------------------------------------------------------------------------------------------------------
 
	private long m_lDRID = NO_ID;
	private String m_strDocTitle;
	private String m_strDocType;
	private String m_strDocNumber;
	private long m_lDRLID = NO_ID;
	
	private String m_strStateId ;
	private Date m_StateChanged = null;
  
    // --------------------------------------------------------------------------------------------------------------
    //                                                            constructors
    // --------------------------------------------------------------------------------------------------------------
    
    
	public DocRef(String strDocTitle, String strDocType, String strDocNumber,
			DocRefList parentList, String stateId) {
		super();
		m_strDocTitle = strDocTitle;
		m_strDocType = strDocType;
		m_strDocNumber = strDocNumber;
		// Must not be null when a parent list is given, because setParentList calls equals on it.
		m_strStateId = stateId;
		m_StateChanged = new Date();
		
		// Runs last so that the state comparison sees the stateId passed in.
		setParentList(parentList);
	}
	
	public DocRef() {
		// Creates a reference with empty strings, no list and the new state.
		this("", "", "", null, STATE_ID_NEW);
	}
    
    // --------------------------------------------------------------------------------------------------------------
    //                                                            getter
    // --------------------------------------------------------------------------------------------------------------
 
	/**
	 * Liefert die ID dieses Referenzierten Objektes
	 * 
	 */
	public long getDRID() {
		return m_lDRID;
	}

	/**
	 * Setzt die Objekt-ID des referenzierten Objektes
	 */
	public void setDRID(long id) {
		this.m_lDRID = id;
	}

	public String getDocTitle() {
		return m_strDocTitle;
	}

	public void setDocTitle(String strDocTitle) {
		this.m_strDocTitle = strDocTitle;
	}


	public String getDocNumber() {
		return m_strDocNumber;
	}

	public void setDocNumber(String strDocNumber) {
		this.m_strDocNumber = strDocNumber;
	}
	
	public String getDocType() {
		return m_strDocType;
	}

	public void setDocType(String strDocType) {
		this.m_strDocType = strDocType;
	}

	/**
	 * Liefert die ID der Referenzliste, der diese Referenz angehört
	 * 
	 */
	public long getDRLID() {
		return m_lDRLID;
	}

	/**
	 * Setzt die ID der Referenzliste, der diese Referenz angehört
	 */
	public void setDRLID(long id) {
		this.m_lDRLID = id;
	}

	/**
	 * @return the stateId
	 */
	public String getStateID() {
		return m_strStateId;
	}

	/**
	 * @param stateId
	 *            the stateId to set
	 */
	public void setStateID(String stateId) {
		this.m_strStateId = stateId;
	}

	/**
	 * @return the stateChanged
	 */
	public Date getStateChanged() {
		return m_StateChanged;
	}

	/**
	 * @param stateChanged
	 *            the stateChanged to set
	 */
	public void setStateChanged(Date stateChanged) {
		this.m_StateChanged = stateChanged;
	}
    	
	
	public void setParentList(DocRefList parentList) {
		if (parentList != null) {
			m_lDRLID = parentList.getDRLID();
			// For example, a ref created with the new state gets the workflow's initial state and
			// a fresh timestamp, while one created with any other state keeps it and only takes
			// the list id.
			if (m_strStateId.equals(STATE_ID_NEW)) {
				setStateID(parentList.getWorkflow().getInitialState());
				setStateChanged(new Date());
			}
		}
	}
	
	/**
	 * Only number, type and title carry over; the copy has NO_ID ids, the new state, a fresh
	 * timestamp and no list.
	 */
	public DocRef copy() {
		DocRef clone = new DocRef();
		clone.m_strDocNumber = m_strDocNumber;
		clone.m_strDocType = m_strDocType;
		clone.m_strDocTitle = m_strDocTitle;
		return clone;
	}
	
	@Override
	public String toString() {
		return "DocRef: " + m_lDRID + "; " + m_strDocNumber + "; " + m_strDocTitle;
	}
}
