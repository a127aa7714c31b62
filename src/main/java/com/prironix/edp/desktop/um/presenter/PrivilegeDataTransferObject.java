package com.prironix.edp.desktop.um.presenter;

/**
 * Container for the data of a single privilege.
 *
 */
public class PrivilegeDataTransferObject {
	
    /** The containers' dynamic data. */
    private String m_strName, m_strTitle, m_strDescr;

	/**
	 * Initializes the container with the data to be stored.
	 * 
	 * @param strName
	 *            the privilege's name
	 * @param strTitle
	 *            the privilege's title
	 * @param strDescr
	 *            the privilege's description
	 */
	public PrivilegeDataTransferObject(final String strName, final String strTitle, final String strDescr) {
	    
	    // Values are stored as given, with no null check, so callers of the getters must allow for
	    // null.
	    m_strName = strName;
		m_strTitle = strTitle;
		m_strDescr = strDescr;
	}
	
	/**
	 * Returns the privilege's name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return m_strName;
	}
	
	/**
	 * Returns the privilege's title.
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return m_strTitle;
	}
	
	/**
	 * Returns the privilege's description.
	 * 
	 * @return the description 
	 */
	public String getDescription() {
		return m_strDescr;
	}
}
