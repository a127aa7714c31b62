package com.prironix.aps.desktop.dm.identifierEditor;

/**
 * Wraps the namespace selection combobox selections
 */
public class NamespaceFilterOption {

	private final String m_strName;
	private final String m_strURI;

	/**
	 * Creates a new instance of {@link NamespaceFilterOption}
	 * 
	 * @param strName
	 * @param strURI
	 */
	public NamespaceFilterOption(String strName, String strURI) {
		m_strName = strName;
		m_strURI = strURI;
	}

	public String getName() {
		return m_strName;
	}

	public String getURI() {
		return m_strURI;
	}

	@Override
	public int hashCode() {
		// Options without a URI all hash as the fixed text "NoURI".
		if (null == m_strURI) {
			return "NoURI".hashCode(); //$NON-NLS-1$
		}
		return m_strURI.hashCode();
	}

	@Override
	public boolean equals(Object objOther) {
		// Equality compares hash codes only. The display name plays no part in it.
		if (objOther instanceof NamespaceFilterOption) {
			if (this.hashCode() == objOther.hashCode()) {
				return true;
			}
		}
		return false;
	}

}
