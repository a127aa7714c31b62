/*
 * Holds one entry of a file listing: name, size in bytes as an int, and modification date, all set
 * once in the constructor and exposed read-only.
 */
package com.prironix.edp.clientsession.requests.implementations.vfs;

import java.util.Date;

public class VFSFileInfo
{
	private final String m_strName;
	private final int m_iSize;
	private final Date m_Modified;
    
    public VFSFileInfo(String strName, int iSize, Date modified)
    {        
    	m_strName = strName;
    	m_iSize = iSize;
    	m_Modified = modified;
    }
    
    public String getName()
    {
    	return m_strName;
    }
    
    public int getSize()
    {
    	return m_iSize;
    }
    
    public Date getModified()
    {
    	return m_Modified;
    }
}
