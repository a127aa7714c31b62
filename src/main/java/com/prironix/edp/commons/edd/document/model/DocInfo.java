package com.prironix.edp.commons.edd.document.model;

/**
 * Document type and number with the document's title. Equality is that of DTDN: the title is
 * ignored.
 */
public class DocInfo extends DTDN implements IDocInfo {

    private final String m_strTitle;

    public DocInfo(String strDocType, String strDocNumber, String strTitle) {
	super(strDocType, strDocNumber);
	m_strTitle = strTitle;
    }

    @Override
    public String getTitle() {
	return m_strTitle;
    }

    @Override
    public DocInfo clone() {
	return new DocInfo(getDocType(), getDocNumber(), m_strTitle);
    }
}
