package com.prironix.edp.desktop.eddEditor.presenter;

/**
 * Structure class that contains the data of a namespace
 *
 */
public class NamespaceDataTransferObject {
	// prefix of the namespace
	private String m_strPrefix;
	
	// URI of the namespace
	private String m_strURI;
	
	// true if the namespace is a new added one
	private boolean m_bIsNew;
	
	/**
	 * Constructor
	 * 
	 * @param strPrefix the prefix of the namespace
	 * @param strURI the URI of the namespace
	 */
	public NamespaceDataTransferObject(String strPrefix, String strURI) {
		// Leaves m_bIsNew false.
		m_strPrefix = strPrefix;
		m_strURI = strURI;
	}
	
	/**
	 * Constructor
	 * 
	 * @param strPrefix the prefix of the namespace
	 * @param bIsNew true if the namespace is a new added one
	 */
	public NamespaceDataTransferObject(String strPrefix, boolean bIsNew) {
		// Leaves the URI null; getURI then returns null, so callers look the URI up by prefix
		// instead.
		m_strPrefix = strPrefix;
		m_bIsNew = bIsNew;
	}
	
	/**
	 * Returns the prefix of the namespace
	 * 
	 * @return	the prefix
	 */
	public String getPrefix() {
		return m_strPrefix;
	}
	
	/**
	 * Returns the URI of the namespace
	 * 
	 * @return	the URI
	 */
	public String getURI() {
		return m_strURI;
	}
	
	/**
	 * Indicates if the namespace is a new added one to the DocumentDefinition
	 * 
	 * @return	true, if the namespace is a new one, otherwise false
	 */
	public boolean isNew() {
		return m_bIsNew;
	}

}
