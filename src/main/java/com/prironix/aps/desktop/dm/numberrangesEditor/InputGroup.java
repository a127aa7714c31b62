/*
 * Holds a group name and four flags, create, write, delete and template, which GroupLabelProvider
 * shows in columns 1 to 4. All flags default to false until set.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

public class InputGroup implements Comparable<InputGroup>{
	
	private final String m_strName;
	
	private boolean m_bIsCreate;
	private boolean m_bIsWrite;
	private boolean m_bIsDelete;
	private boolean m_bIsTemplate;
	
	public InputGroup(final String strName) {
		
		m_strName = strName;
	}

	public boolean isIsCreate() {
		return m_bIsCreate;
	}

	public void setIsCreate(final boolean bIsCreate) {
		m_bIsCreate = bIsCreate;
	}

	public boolean isIsWrite() {
		return m_bIsWrite;
	}

	public void setIsWrite(final boolean bIsWrite) {
		m_bIsWrite = bIsWrite;
	}

	public boolean isIsDelete() {
		return m_bIsDelete;
	}

	public void setIsDelete(final boolean bIsDelete) {
		m_bIsDelete = bIsDelete;
	}

	public boolean isIsTemplate() {
		return m_bIsTemplate;
	}

	public void setIsTemplate(final boolean bIsTemplate) {
		m_bIsTemplate = bIsTemplate;
	}

	public String getName() {
		
		return m_strName;
	}
	
	/**
	 * Uses case-sensitive String.compareTo, so "B" sorts before "a", and a null name throws
	 * NullPointerException.
	 */
	public int compareTo(final InputGroup other) {
		
		return m_strName.compareTo(other.getName());
	}
}
