/*
 * Holds a target directory name with its type; both are set in the constructor and have no
 * setters.
 */
package com.prironix.edp.commons.eapconfig;

public class TargetDirectory 
{
    private String m_strDirname;
    private TargetDirType m_DirType;

    public TargetDirectory (final String strDirname, final TargetDirType dirType)
    {
        this.m_strDirname = strDirname;
        this.m_DirType = dirType;
    }

    public String getDirname ()
    {
        return this.m_strDirname;
    }

    public TargetDirType getDirType ()
    {
        return this.m_DirType;
    }
}
