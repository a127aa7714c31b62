/*
 * Step definition of type stTransfer. It has one source and one target directory plus three
 * commands (blocked, list and move), each paired with a timeout. Every command setter parses its
 * timeout text through getTimeoutValue, which falls back to TIMEOUT_DEFAULT when the text is not
 * an integer. Until its setter runs, a command is null and its timeout is 0.
 */
package com.prironix.edp.commons.eapconfig;

public class TransferStepDefinition extends AbstractStepDefinition 
{
    /**
     * A public instance field, not static, so each object has its own copy and a caller can change
     * it before calling the setters.
     */
    public int TIMEOUT_DEFAULT = 1000 * 120; // Timeout of 120 seconds
    private SourceDirectoryUsage m_SourceDir;
    private TargetDirectory m_TargetDir;
    private String m_strBlockedCommand;
    private int m_iBlockedCommandTimeout;
    private String m_strListCommand;
    private int m_iListCommandTimeout;
    private String m_strMoveCommand;
    private int m_iMoveCommandTimeout;

    public TransferStepDefinition (final String strName, final boolean bActive)
    {
        super (strName, bActive);
    }

    @Override
    public StepTypeEnum getType ()
    {
        return StepTypeEnum.stTransfer;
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
        // The one-argument form tags the directory as tdDefault, and a later call replaces the
        // earlier target.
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

    public void setBlockedCommand (final String blockedCommand, final String strTimeout)
    {
        m_strBlockedCommand = blockedCommand;
        // Command and timeout are set together, so a later call replaces both.
        m_iBlockedCommandTimeout = getTimeoutValue (strTimeout);
    }

    public String getBlockedCommand ()
    {
        return m_strBlockedCommand;
    }

    public int getBlockedCommandTimeout ()
    {
        return m_iBlockedCommandTimeout;
    }

    public void setListCommand (final String listCommand, final String strTimeout)
    {
        m_strListCommand = listCommand;
        m_iListCommandTimeout = getTimeoutValue(strTimeout);
    }

    public String getListCommand ()
    {
        return m_strListCommand;
    }

    public int getListCommandTimeout ()
    {
        return m_iListCommandTimeout;
    }

    public void setMoveCommand (final String moveCommand, final String strTimeout)
    {
        m_strMoveCommand = moveCommand;
        m_iMoveCommandTimeout = this.getTimeoutValue (strTimeout);
    }

    public String getMoveCommand ()
    {
        return m_strMoveCommand;
    }

    public int getMoveCommandTimeout ()
    {
        return m_iMoveCommandTimeout;
    }

    private int getTimeoutValue (final String strTimeout)
    {
        int iTimeout = TIMEOUT_DEFAULT;
        try {
            // Example: "5000" gives 5000. A null, empty or "2m" value throws
            // NumberFormatException, which leaves 120000. A negative value such as "-1" parses and
            // is kept as is.
            iTimeout = Integer.parseInt (strTimeout);
        }
        catch (final Exception e) {
            // Invalid or missing value: keep the default timeout.
        }
        return iTimeout;
    }
}
