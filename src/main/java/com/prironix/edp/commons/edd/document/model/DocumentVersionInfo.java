/*
 * Immutable description of one version of a document: which document it is, the version number,
 * title, who updated it and when, and the operation with its sequence number. Identity is based
 * only on the version number and the operation number.
 */
package com.prironix.edp.commons.edd.document.model;

import java.util.Date;
import java.util.Objects;

public class DocumentVersionInfo implements IDocumentVersionInfo {

    private final DTDN m_DTDN;
    private final int m_iVersion;
    private final String m_strTitle;
    private final Date m_Updated;
    private final String m_strUpdatedBy;
    private final DocumentVersionInfoOperation m_Operation;
    private final int m_iOperationNr;

    public DocumentVersionInfo(DTDN dtdn, int iVersion, String strTitle, Date updated, String strUpdatedBy,
	    DocumentVersionInfoOperation operation, int iOperationNr) {
	m_DTDN = dtdn;
	m_iVersion = iVersion;
	m_strTitle = strTitle;
	m_Updated = updated;
	m_strUpdatedBy = strUpdatedBy;
	m_Operation = operation;
	m_iOperationNr = iOperationNr;
    }

    @Override
    public DTDN getDTDN() {
	return m_DTDN;
    }

    @Override
    public int getVersion() {
	return m_iVersion;
    }

    @Override
    public String getTitle() {
	return m_strTitle;
    }

    @Override
    public Date getUpdated() {
	return m_Updated;
    }

    @Override
    public String getUpdatedBy() {
	return m_strUpdatedBy;
    }

    @Override
    public DocumentVersionInfoOperation getOperation() {
	return m_Operation;
    }

    @Override
    public int hashCode() {
	// Hashes exactly the two fields that equals compares, keeping both consistent.
	return Objects.hash(m_iOperationNr, m_iVersion);
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// Requires the exact same class, so a subclass instance never equals a DocumentVersionInfo.
	if (getClass() != obj.getClass()) {
	    return false;
	}
	DocumentVersionInfo other = (DocumentVersionInfo) obj;
	// DTDN, title, date, user and operation are ignored. Two entries with equal version and
	// operation numbers are equal even when they belong to different documents.
	if (m_iOperationNr != other.m_iOperationNr || m_iVersion != other.m_iVersion) {
	    return false;
	}
	return true;
    }

    @Override
    public int getOperationNr() {
	return m_iOperationNr;
    }
}
