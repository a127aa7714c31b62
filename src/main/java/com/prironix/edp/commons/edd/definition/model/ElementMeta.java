/*
 * Immutable key/value pair of element metadata whose single mutable flag starts false and can only
 * be set to true through markAsNew.
 */
package com.prironix.edp.commons.edd.definition.model;

public class ElementMeta {

	private final String m_strKey;
	private final String m_strValue;
	private boolean m_bIsNew;
	
	public ElementMeta(final String strKey, final String strValue) {
		super();
		
		m_strKey = strKey;
		m_strValue = strValue;
		m_bIsNew = false;
	}
	
	public String getKey() {
		return m_strKey;
	}
	
	public String getValue() {
		return m_strValue;
	}
	
	public void markAsNew() {
		m_bIsNew = true;
	}
	
	public boolean isNew() {
		return m_bIsNew;
	}
	
}
