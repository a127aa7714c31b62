/*
 * Step definition of type stProcessorControl. It has one source directory, one target directory, a
 * processor number and extra block directory names. Source and target each hold a single value, so
 * a later set call replaces the earlier one, and both stay null until set.
 */
package com.prironix.edp.commons.eapconfig;

import java.util.Vector;

public class ProcessorControlStepDefinition extends AbstractStepDefinition 
{
    private SourceDirectoryUsage m_SourceDir;
    private TargetDirectory m_TargetDir;
    private final Vector<String> m_AdditionalBlockDirs;
    private int m_iProcessorNum;

    public ProcessorControlStepDefinition (final String strName, final boolean bActive)
    {
        super (strName, bActive);
        // The default processor number is 1; setProcessorNum stores any int without checking it.
        m_iProcessorNum = 1;
        m_AdditionalBlockDirs = new Vector<> ();
    }

    @Override
    public StepTypeEnum getType ()
    {
        return StepTypeEnum.stProcessorControl;
    }

    public void setSourceDirectory (final String strDirname, final String strLinkedDatabase)
    {
        // No attachment class is kept for this source.
        m_SourceDir = new SourceDirectoryUsage (strDirname, strLinkedDatabase, null);
    }

    public SourceDirectoryUsage getSourceDir ()
    {
        return m_SourceDir;
    }

    public void setTargetDirectory (final String strDirname)
    {
        m_TargetDir = new TargetDirectory (strDirname, TargetDirType.tdDefault);
    }

    public void setTargetDirectory (final String strDirname, TargetDirType type)
    {
        m_TargetDir = new TargetDirectory (strDirname, type);
    }

    public TargetDirectory getTargetDir ()
    {
        return m_TargetDir;
    }

    public void setProcessorNum (int processorNum)
    {
        m_iProcessorNum = processorNum;
    }

    public int getProcessorNum ()
    {
        return m_iProcessorNum;
    }

    public void addAdditionalBlockDir (final String strDirname) 
    {
        m_AdditionalBlockDirs.add (strDirname);
    }
    
    public Vector <String> getAdditionalBlockDirs () 
    {
        // Returns the live Vector, not a copy.
        return m_AdditionalBlockDirs;
    }
}
