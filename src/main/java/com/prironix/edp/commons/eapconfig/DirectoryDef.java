/*
 * Describes a named directory with optional limits on file count, total bytes and minimum free
 * space, plus a remote flag. Each limit starts at 0. Its requires...Check method returns true only
 * for a value above 0, so a setting of 0 or any negative value switches that check off. Limits and
 * the remote flag can be changed after construction, while name and directory are fixed.
 */
package com.prironix.edp.commons.eapconfig;

public class DirectoryDef 
{
    private static final long NO_CHECK_VALUE = 0L;
    private final String m_strName;
    private final String m_strDir;
    private long m_lMaxFiles = NO_CHECK_VALUE; // 0 means "no check"!
    private long m_lMaxBytes = NO_CHECK_VALUE; // 0 means "no check"!
    private long m_lMinFree = NO_CHECK_VALUE; // 0 means "no check"!
    /**
     * Starts false; only setRemote changes it.
     */
    private boolean m_bIsRemote;
		
    public DirectoryDef (final String strName, final String strDir)
    {
        m_bIsRemote = false;
        this.m_strName = strName;
        this.m_strDir = strDir;
    }
    
    public String getName ()
    {
        return this.m_strName;
    }

    public String getDir ()
    {
        return this.m_strDir;
    }
    
    public void setMaxFiles (final long lMaxFiles) 
    {
        this.m_lMaxFiles = lMaxFiles;
    }
    
    public long getMaxFiles() 
    {
        return this.m_lMaxFiles;
    }
    
    public boolean requiresMaxFileCheck ()
    {
        // Example: setMaxFiles(-5) leaves this false, while setMaxFiles(1) makes it true; the byte
        // and free-space checks follow the same rule.
        if (this.m_lMaxFiles > NO_CHECK_VALUE)
            return true;
        return false;
    }
	
    public void setMaxBytes (final long lMaxBytes)
    {
        this.m_lMaxBytes = lMaxBytes;
    }
    
    public long getMaxBytes () 
    {
        return this.m_lMaxBytes;
    }
    
    public boolean requiresMaxByteCheck ()
    {
        if (this.m_lMaxBytes > NO_CHECK_VALUE)
            return true;
        return false;
    }
	
    public void setMinFree (final long lMinFree)
    {
        this.m_lMinFree = lMinFree;
    }
    
    public long getMinFree () 
    {
        return this.m_lMinFree;
    }
    
    public boolean requiresMinFreeCheck ()
    {
        if (this.m_lMinFree > NO_CHECK_VALUE)
            return true;
        return false;
    }
    
    public void setRemote (final boolean bIsRemote)
    {
        this.m_bIsRemote = bIsRemote;
    }
    
    public boolean isRemote ()
    {
        return this.m_bIsRemote;
    }
}
