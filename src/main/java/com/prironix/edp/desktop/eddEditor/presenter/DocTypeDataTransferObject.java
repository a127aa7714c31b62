/*
 * Holds a document type's ID together with its local name, both fixed at construction.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

public class DocTypeDataTransferObject
{
	
	private String m_strID;
	private String m_strLocalName;
	
	/**
	 * Constructor
	 */
	public DocTypeDataTransferObject(String strID, String strLocalName)
	{
		m_strID = strID;
		m_strLocalName = strLocalName;
	}
	
	public String getID()
	{
		return m_strID;
	}
	
	public String getLocalName()
	{
		return m_strLocalName;
	}	
}
