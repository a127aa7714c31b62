/*
 * Pairs a file name with a request string; both are set in the constructor and can only be read
 * afterwards.
 */
package com.prironix.edp.commons.eapconfig;

public class MetaFileDef 
{
    private String m_strFilename;
    private String m_strRequest;
		
    public MetaFileDef (String strFilename, String strRequest)
    {
        m_strFilename = strFilename;
        m_strRequest = strRequest;
    }
    
    public String getFilename ()
    {
        return m_strFilename;
    }
    
    public String getRequest ()
    {
        return m_strRequest;
    }
}
