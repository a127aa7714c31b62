/*
 * Holds an export item's ID, display label and whether it starts out selected, with no setters.
 * Equality and hashing use the ID alone, so two instances with the same ID but different labels or
 * flags are equal and hash alike.
 */
package com.prironix.edp.ui.util;

import java.util.Objects;

public class ProvidedExportableInformation
{
	private final String                    m_strDocInfoID;
	private final String                    m_strDocInfoLabel;
	private final boolean                   m_bInitialSelection;

	/**
	 * @param strDocInfoID
	 * @param strDocInfoLabel
	 * @param bInitiallySelected
	 */
	public ProvidedExportableInformation(String strDocInfoID, String strDocInfoLabel, boolean bInitiallySelected)
	{
		m_strDocInfoID = strDocInfoID;
		m_strDocInfoLabel = strDocInfoLabel;
		m_bInitialSelection = bInitiallySelected;
	}

	/**
	 * @return the docInfoID
	 */
	public String getDocInfoID()
	{
		return m_strDocInfoID;
	}

	/**
	 * @return the docInfoLabel
	 */
	public String getDocInfoLabel()
	{
		return m_strDocInfoLabel;
	}
	
	public boolean isInitiallySelected() {
		return m_bInitialSelection;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashing only the ID keeps hashCode consistent with equals, so these objects behave as
		// expected in sets and as map keys.
		return Objects.hash(m_strDocInfoID);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing classes instead of using instanceof means a subclass instance never equals a
		// base instance, even when the IDs match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ProvidedExportableInformation other = (ProvidedExportableInformation) obj;
		// Objects.equals treats two null IDs as equal instead of throwing.
		return Objects.equals(m_strDocInfoID, other.m_strDocInfoID);
	}

}
