/*
 * Describes one filter for picking documents. It covers created and modified date bounds, a
 * document type, and document numbers given either as a start/end range or as a list of single
 * values. Each criterion has its own enabled flag, kept apart from its value, so a date or number
 * stays stored while switched off, and SubsetComposer writes a value only when its flag is set.
 * The setters keep the range and single-value flags opposite to each other.
 */
package com.prironix.edp.commons.massOp.collectorConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Subset {

	private Date m_createdAfter;
	private Date m_createdBefore;

	private Date m_modifiedAfter;
	private Date m_modifiedBefore;
	
	private String m_strDescription = "";
	private String m_strDocType = "";
	/**
	 * Replaced wholesale by setDocNums, never changed in place.
	 */
	private List<String> m_docNumbers;
	private String m_docNumberRangeStart = "";
	private String m_docNumberRangeEnd = "";
	
	private boolean m_bEnableCreateAfter;
	private boolean m_bEnableCreateBefore;

	private boolean m_bEnableLastModfiyBefore;
	private boolean m_bEnableLastModifyAfter;
	
	/**
	 * Master switch for document numbers; the range and values flags only choose which form
	 * applies.
	 */
	private boolean m_bEnableDocNum;
	
	/**
	 * Both start false, so a fresh Subset has neither form chosen. The first call to either setter
	 * below makes them opposite, and they stay that way.
	 */
	private boolean m_bEnableDocNumRanges;
	private boolean m_bEnableDocNumValues;
	
	private boolean m_bDocTypeEnabled;
	
	
	public Subset () {
		m_docNumbers = new ArrayList<String>();
	}

	public String getDescription() {
		return m_strDescription;
	}

	public String getDocType() {
		return m_strDocType;
	}

	public List<String> getDocNumbers() {
		// Read-only view; the numbers change only through setDocNums.
		return Collections.unmodifiableList(m_docNumbers);
	}

	public String getDocNumberRangeStart() {
		return m_docNumberRangeStart;
	}

	public String getDocNumberRangeEnd() {
		return m_docNumberRangeEnd;
	}

	public Date getModifiedBefore() {
		return m_modifiedBefore;
	}
	
	public void setModifiedBefore(final Date date) {
		m_modifiedBefore = date;
	}

	public Date getModifiedAfter() {
		return m_modifiedAfter;
	}
	
	public void setModifiedAfter(final Date date) {
		m_modifiedAfter = date;
	}

	public Date getCreatedBefore() {
		return m_createdBefore;
	}

	public void setCreatedBefore(final Date createdBefore) {
		m_createdBefore = createdBefore;
	}

	public Date getCreatedAfter() {
		return m_createdAfter;
	}

	public void setCreatedAfter(final Date createdAfter) {
		m_createdAfter = createdAfter;
	}

	
	public boolean isCreateAfterEnabled() {
		return m_bEnableCreateAfter;
	}
	
	public void setDocNums(final String strDocNums) {
		// A new list on each call, so earlier numbers are dropped rather than merged.
		m_docNumbers = new Vector<String>();
		
		// An empty string leaves the list empty, while a null string throws NullPointerException
		// here.
		if(!strDocNums.equals("")) {

			// Splits on commas and trims each piece, so "12, 34 ,56" gives 12, 34 and 56. split
			// drops trailing empty pieces, so "12,34," gives two numbers, but "12,,34" keeps an
			// empty middle entry.
			String[] docNums = strDocNums.split(",");
			
			for(int i = 0; i < docNums.length; i++) {
				m_docNumbers.add(docNums[i].trim());
			}
			
		}
	}

	public void setDocNumRange(final String strDocNumStart, final String strDocNumEnd) {
		m_docNumberRangeStart = strDocNumStart;
		m_docNumberRangeEnd = strDocNumEnd;
	}

	/**
	 * Writes the same field as setCreatedAfter, so the two setters are interchangeable.
	 */
	public void setCreateAfterDate(final Date date) {
		m_createdAfter = date;
	}


	/**
	 * Writes the same field as setCreatedBefore.
	 */
	public void setCreateBeforeDate(final Date date) {
		m_createdBefore = date;
	}
	public void setDocType(final String strDocType) {
		m_strDocType = strDocType;
	}

	public void setDesciption(final String strDescription) {
		m_strDescription = strDescription;
	}

	public boolean isCreateBeforeEnabled() {
		return m_bEnableCreateBefore;
	}

	public void setCreateBeforeEnabled(final boolean enableCreateBefore) {
		m_bEnableCreateBefore = enableCreateBefore;
	}

	public boolean isLastModfiyBeforeEnabled() {
		return m_bEnableLastModfiyBefore;
	}

	public void setLastModfiyBeforeEnabled(final boolean enableLastModfiyBefore) {
		m_bEnableLastModfiyBefore = enableLastModfiyBefore;
	}

	public boolean isLastModifyAfterEnabled() {
		return m_bEnableLastModifyAfter;
	}

	public void setLastModifyAfterEnabled(final boolean enableLastModifyAfter) {
		m_bEnableLastModifyAfter = enableLastModifyAfter;
	}

	public boolean isDocNumEnabled() {
		return m_bEnableDocNum;
	}

	public void setDocNumEnabled(final boolean enableDocNum) {
		m_bEnableDocNum = enableDocNum;
	}

	public boolean isDocNumRangesEnabled() {
		return m_bEnableDocNumRanges;
	}

	/**
	 * Turning ranges on turns single values off and the reverse, so after either setter runs the
	 * two are never both true.
	 */
	public void setDocNumRangesEnabled(final boolean enableDocNumRanges) {
		m_bEnableDocNumRanges = enableDocNumRanges;
		m_bEnableDocNumValues = !enableDocNumRanges;
	}

	public boolean isDocNumValuesEnabled() {
		return m_bEnableDocNumValues;
	}

	public void setDocNumValuesEnabled(final boolean enableDocNumValues) {
		m_bEnableDocNumValues = enableDocNumValues;
		m_bEnableDocNumRanges = !enableDocNumValues;
	}

	public boolean isDocTypeEnabled() {
		return m_bDocTypeEnabled;
	}

	public void setDocTypeEnabled(final boolean docTypeEnabled) {
		m_bDocTypeEnabled = docTypeEnabled;
	}

	public void setCreateAfterEnabled(final boolean bSelection) {
		m_bEnableCreateAfter = bSelection;
	}

}
