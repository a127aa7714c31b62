/*
 * Pairs a file name with its content bytes for upload; the array is stored and returned as passed,
 * not copied.
 */
package com.prironix.edp.clientsession.requests.implementations.vfs;

public class VFSFile
{
	private final String m_strName;
	private final byte[] m_Data;
    
    public VFSFile(String strName, byte[] data)
    {        
    	m_strName = strName;
    	m_Data = data;
    }
    
    public String getName()
    {
    	return m_strName;
    }
    
    public byte[] getData()
    {
    	return m_Data;
    }
}
