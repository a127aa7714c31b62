/*
 * Holds metadata for one document: type, number, version, a DID, creation and update details,
 * state and transition time. Every Date is copied when it comes in through the constructor and
 * again in each getter. Because of this, changing a date passed in or handed out never changes the
 * stored value.
 */
package com.prironix.edp.clientsession.requests.implementations.doc;

import com.prironix.edp.commons.document.DocState;

import java.util.Date;

public class DocumentInfo {

	private final String m_strDocType;
	private final String m_strDocNumber;
	private final int m_iDID;
	private final int m_iVersion;
	private final Date m_Created;
	private final String m_strCreatedBy;
	private final Date m_Updated;
	private final String m_strUpdatedBy;
	private final DocState m_DocState;
	private final Date m_TransitionTime;
	
	/**
	 * The constructor takes the version before the DID. created, updated and transitionTime must
	 * not be null, because getTime is called on each of them.
	 */
	public DocumentInfo(final String strDocType, 
			 					final String strDocNumber,
			 					final int iVersion,
			 					final int iDID,
			 					final Date created,
			 					final String strCreatedBy,
			 					final Date updated,
			 					final String strUpdatedBy,
			 					final DocState docState,
			 					final Date transitionTime) {

		super();
		
		this.m_strDocType = strDocType;
		this.m_strDocNumber = strDocNumber;
		this.m_iVersion = iVersion;
		this.m_iDID = iDID;
		this.m_strCreatedBy = strCreatedBy;
		this.m_strUpdatedBy = strUpdatedBy;
		this.m_DocState = docState;
		// A new Date is made from the timestamp, so the caller's object is not kept.
		this.m_Created = new Date(created.getTime());
		this.m_Updated = new Date(updated.getTime());
		this.m_TransitionTime = new Date(transitionTime.getTime());
	}

	public String getDocType() {
		
		return m_strDocType;
	}

	public String getDocNumber() {
	
		return m_strDocNumber;
	}
	
	public int getVersion() {
		
		return m_iVersion;
	}

	public int getDID() {
		
		return m_iDID;
	}

	public Date getCreationDate() {
		
		// Each call returns a fresh copy, so changing the result leaves this object unchanged.
		return new Date(this.m_Created.getTime());
	}

	public String getCreatedBy() {
		
		return m_strCreatedBy;
	}

	public Date getUpdatedDate() {
		
		return new Date(this.m_Updated.getTime());
	}

	public String getUpdatedBy() {
		
		return m_strUpdatedBy;
	}

	public DocState getDocState() {
		
		return m_DocState;
	}

	public Date getTransitionTime() {
		
		return new Date(this.m_TransitionTime.getTime());
	}
}
