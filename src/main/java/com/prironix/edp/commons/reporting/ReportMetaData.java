/*
 * Holds a report's title, author, subject and keywords as given at construction, with getters and
 * no setters.
 */
package com.prironix.edp.commons.reporting;

import java.util.Set;

/**
 * Represents Metadata of the report
 *
 */
public class ReportMetaData {
	private final String m_strTitle;
	private final String m_strAuthor;
	private final String m_strSubject;
	private final Set<String> m_keywords;

	public ReportMetaData(final String strTitle, final String strAuthor, final String strSubject, final Set<String> keywords) {
		m_strTitle = strTitle;
		m_strAuthor = strAuthor;
		m_strSubject = strSubject;
		// The keyword set is stored as passed, not copied, so later changes the caller makes to it
		// show through getKeywords.
		m_keywords = keywords;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public String getAuthor() {
		return m_strAuthor;
	}

	public String getSubject() {
		return m_strSubject;
	}

	public Set<String> getKeywords() {
		return m_keywords;
	}

}
