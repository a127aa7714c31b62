/*
 * Holds one attachment result from a file upload reply: the original file name and whether the
 * server marked it handled; both fields are final.
 */
package com.prironix.edp.clientsession.requests.implementations.vfs;

public class VFSAttachment
{
	private final String m_strOrigFileName;
	private final boolean m_bHandled;
    
    public VFSAttachment(String strOrigFileName, boolean bHandled)
    {        
    	m_strOrigFileName = strOrigFileName;
    	m_bHandled = bHandled;
    }
    
    public String getOriginalFileName()
    {
    	return m_strOrigFileName;
    }
    
    public boolean isHandled()
    {
    	return m_bHandled;
    }
}
