/*
 * Step definition of type stDistribute. It collects source directories with their linked database
 * names, extra block directory names and a work directory name. Entries are appended in call
 * order, and duplicates are kept.
 */
package com.prironix.edp.commons.eapconfig;

import java.util.Vector;

public class DistributeStepDefinition extends AbstractStepDefinition 
{
    private final Vector <SourceDirectoryUsage> m_SourceDirs;
    private final Vector<String> m_AdditionalBlockDirs;
    private String m_strWorkdirName;

    public DistributeStepDefinition (final String strName, final boolean bActive)
    {
        super (strName, bActive);
        m_SourceDirs = new Vector <> ();
        m_AdditionalBlockDirs = new Vector<> ();
    }

    @Override
    public StepTypeEnum getType ()
    {
        return StepTypeEnum.stDistribute;
    }

    public void addSourceDirectory (final String strDirname, final String strLinkedDatabase)
    {
        // The attachment class is always null for distribute sources, unlike the additional
        // sources of the prepare step.
        m_SourceDirs.add (new SourceDirectoryUsage (strDirname, strLinkedDatabase, null));
    }

    public Vector <SourceDirectoryUsage> getSourceDirs ()
    {
        // Returns the live Vector, so callers can add or remove source entries directly;
        // getAdditionalBlockDirs behaves the same.
        return m_SourceDirs;
    }

    public void setWorkdir (final String strWorkdirName)
    {
        m_strWorkdirName = strWorkdirName;
    }

    public String getWorkdir ()
    {
        return m_strWorkdirName;
    }

    public void addAdditionalBlockDir (final String strDirname) 
    {
        m_AdditionalBlockDirs.add (strDirname);
    }
    
    public Vector <String> getAdditionalBlockDirs () 
    {
        return m_AdditionalBlockDirs;
    }
}
