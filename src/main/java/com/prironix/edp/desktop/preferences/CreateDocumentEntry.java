/*
 * Immutable value of group name, document definition ID, document type and an optional template
 * document number, compared field by field so entries can serve as set members or map keys.
 */
package com.prironix.edp.desktop.preferences;

import java.util.Objects;

public class CreateDocumentEntry {
	
	private final String m_strGroupName;
	private final String m_strDocDefID;
	private final String m_strDocType;
	private final String m_strTemplateDocNumber;
	
	public CreateDocumentEntry(String strGroupName, String strDocDefID, String strDocType) {
		// The template document number stays null.
		this(strGroupName, strDocDefID, strDocType, null);
	}
	
	public CreateDocumentEntry(String strGroupName, String strDocDefID, String strDocType, String strTemplateDocNumber) {
		m_strGroupName = strGroupName;
		m_strDocDefID = strDocDefID;
		m_strDocType = strDocType;
		m_strTemplateDocNumber = strTemplateDocNumber;
	}
	
	public String getGroupName() {
		return m_strGroupName;
	}
	
	public String getDocDefID() {
		return m_strDocDefID;
	}
	
	public String getDocType() {
		return m_strDocType;
	}
	
	public String getTemplateDocNumber() {
		return m_strTemplateDocNumber;
	}
	
	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal entries hash equally; any
		// field may be null.
		return Objects.hash(m_strGroupName, m_strDocDefID, m_strDocType, m_strTemplateDocNumber);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison: an instance of a subclass never equals a CreateDocumentEntry.
		if (getClass() != obj.getClass()) return false;

		CreateDocumentEntry other = (CreateDocumentEntry) obj;
		
		// Objects.equals treats two nulls as equal, so entries lacking a template number match
		// each other.
		if (!Objects.equals(m_strGroupName, other.m_strGroupName) || !Objects.equals(m_strDocDefID, other.m_strDocDefID) || !Objects.equals(m_strDocType, other.m_strDocType) ||
			!Objects.equals(m_strTemplateDocNumber, other.m_strTemplateDocNumber)) {
			return false;
		}
		
		return true;
	}
}
