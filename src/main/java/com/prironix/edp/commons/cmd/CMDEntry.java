/*
 * Keeps the settings of one command as seven strings fixed at construction: the command name, a
 * system command, a static parameter, an application key and the XSLT names for the ok, error and
 * system-error outcomes. Getters return the stored values unchanged, nulls included.
 */
package com.prironix.edp.commons.cmd;

/**
 * Holds one configured command with its system command, parameters and XSLT names.
 */
public class CMDEntry
{

    /**
     * Each argument is stored as given, with no null or empty check, and the last one becomes the
     * system-error XSLT name.
     */
    public CMDEntry(  String strCommand,
                            String strSystemCommand,
                            String strStaticParameter,
                            String strAppKey,
                            String strXSLTOk,
                            String strXSLTError,
                            String strXSLTSystemErrror )
    {   
        m_strCommand = strCommand;
        m_strSystemCommand = strSystemCommand;
        m_strStaticParameter = strStaticParameter;
        m_strAppKey = strAppKey;
        m_strXSLTOk = strXSLTOk;
        m_strXSLTError = strXSLTError;
        m_strXSLTSystemError = strXSLTSystemErrror;
    }


    public String getCommand()
    {
        return m_strCommand;
    }

    public String getSystemCommand()
    {
        return m_strSystemCommand;
    }

    public String getStaticParameter()
    {
        return m_strStaticParameter;
    }

    public String getAppKey()
    {
        return m_strAppKey;
    }

    public String getXSLTOk()
    {
        return m_strXSLTOk;
    }

    public String getXSLTError()
    {
        return m_strXSLTError;
    }

    public String getXSLTSystemError()
    {
        return m_strXSLTSystemError;
    }


    /**
     * Identity is the command string alone, so a set or map keeps one entry per command even when
     * the other fields differ.
     */
    @Override
    public boolean equals(Object objOther)
    {
        boolean   bEquals = false;

        if (objOther instanceof CMDEntry )
        {
            // Objects.equals makes two entries whose commands are both null equal, while a null
            // command never equals a non-null one.
            bEquals = java.util.Objects.equals(  this.m_strCommand, ((CMDEntry)objOther).m_strCommand  );
        }  
        return bEquals; 
    }

    @Override
    public int hashCode()
    {
        // A null command hashes like the empty string, giving 0.
        String  str = (this.m_strCommand == null) ? ""
                                                                : this.m_strCommand;

        // Equal entries share a command and so share a hash. An empty command also hashes to 0 but
        // is not equal to a null one.
        return str.hashCode();
    }



    /**
     * All fields are final, so an entry's command and hash cannot change while it sits in a set or
     * map.
     */
    private final String m_strCommand;
    private final String m_strSystemCommand;
    private final String m_strStaticParameter;
    private final String m_strAppKey;
    private final String m_strXSLTOk;
    private final String m_strXSLTError;
    private final String m_strXSLTSystemError;
}
