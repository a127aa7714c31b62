package com.prironix.edp.desktop.eddEditor.presenter;

/**
 * Contains information of an Privilege.
 * 
 *
 */
public class PrivilegeDataTransferObject {

	/** Name of the Privilege */
	private String m_strName;

	/** Title of the Privilege */
	private String m_strTitle;

	/** Description of the Privilege */
	private String m_strDescription;

	/**
	 * Create a new instance of a privilege data transfer object.
	 * 
	 * @param strName Name of the privilege
	 * @param strTitle Title of the privilege
	 * @param strDescription Description of the privilege
	 */
	public PrivilegeDataTransferObject(final String strName,
			final String strTitle,
			final String strDescription) {
		// Fields are set only here and there are no setters, so an instance keeps its values after
		// creation.
		m_strName = strName;
		m_strTitle = strTitle;
		m_strDescription = strDescription;
	}

	/**
	 * Gets the name of the current privilege.
	 * @return Name of the current privilege.
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * Gets the title of the current privilege.
	 * @return Title of the current privilege.
	 */
	public String getTitle() {
		return m_strTitle;
	}
	
	/**
	 * Gets the description of the current privilege.
	 * @return Description of the current privilege.
	 */
	public String getDescription() {
		return m_strDescription;
	}
}
