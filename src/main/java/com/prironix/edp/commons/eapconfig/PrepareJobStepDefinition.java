/*
 * Step definition of type stPrepare. It holds a flag for using the ApsRoot, additional source
 * directories with linked database and attachment class, typed target directories, and a work
 * directory name. Both list getters return fresh ArrayList copies, so changing a returned list
 * does not touch the step. Entries reach the step only through the add methods and are kept in
 * call order.
 */
package com.prironix.edp.commons.eapconfig;

import java.util.ArrayList;
import java.util.List;

public class PrepareJobStepDefinition extends AbstractStepDefinition 
{
    private boolean m_bUseApsRoot;
    private final List<SourceDirectoryUsage> m_AdditionalSourceDirs;
    private final List<TargetDirectory> m_TargetDirs;
    private String m_strWorkdirName;

    public PrepareJobStepDefinition (final String strName, final boolean bActive)
    {
        super (strName, bActive);
        // Defaults to false until setUseApsRoot is called.
        m_bUseApsRoot = false;
        m_AdditionalSourceDirs = new ArrayList<> ();
        m_TargetDirs = new ArrayList<> ();
    }

    @Override
    public StepTypeEnum getType ()
    {
        return StepTypeEnum.stPrepare;
    }

    public void setUseApsRoot (final boolean bUseApsRoot)
    {
        m_bUseApsRoot = bUseApsRoot;
    }

    public boolean useApsRoot ()
    {
        return m_bUseApsRoot;
    }

    public void addAdditionalSourceDirectory (final String strDirname, final String strLinkedDatabase, final String strAttachmentClass)
    {
        // Unlike the transfer, processor-control and distribute steps, the attachment class passed
        // in here is kept.
        m_AdditionalSourceDirs.add (new SourceDirectoryUsage (strDirname, strLinkedDatabase, strAttachmentClass));
    }

    public List<SourceDirectoryUsage> getAdditionalSourceDirs ()
    {
        return new ArrayList<> (m_AdditionalSourceDirs);
    }

    public void setWorkdir (final String strWorkdirName)
    {
        m_strWorkdirName = strWorkdirName;
    }

    public String getWorkdir ()
    {
        return m_strWorkdirName;
    }

    public void addTargetDirectory (final String strDirname)
    {
        // The one-argument form tags the directory as tdDefault.
        m_TargetDirs.add (new TargetDirectory (strDirname, TargetDirType.tdDefault));
    }

    public void addTargetDirectory (final String strDirname, TargetDirType type)
    {
        m_TargetDirs.add (new TargetDirectory (strDirname, type));
    }

    public List<TargetDirectory> getTargetDirs ()
    {
        return new ArrayList<> (m_TargetDirs);
    }
}
