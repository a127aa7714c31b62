/*
 * Holds a document's type and number, which are fixed at construction, plus a title and subtitle
 * that can be changed afterwards through the setters.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

public class DocumentHeader {

	private String m_strDocType;
	private String m_strDocNumber;
	private String m_strTitle;
	private String m_strSubTitle;

	public DocumentHeader(String strDocType, String strDocNumber) {
		m_strDocType = strDocType;
		m_strDocNumber = strDocNumber;
		// Title and subtitle start as empty strings, so their getters return non-null until a
		// setter stores null.
		m_strTitle = ""; //$NON-NLS-1$
		m_strSubTitle = ""; //$NON-NLS-1$
	}

	public String getDocType() {
		return m_strDocType;
	}

	public String getDocNumber() {
		return m_strDocNumber;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public String getSubTitle() {
		return m_strSubTitle;
	}
	
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}

	public void setSubTitle(String strSubTitle) {
		m_strSubTitle = strSubTitle;
	}
	
}
