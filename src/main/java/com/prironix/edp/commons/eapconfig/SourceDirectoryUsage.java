/*
 * An immutable record of a source directory name, its linked database name and an attachment
 * class. The step definitions pass null as the attachment class, except for the prepare step's
 * additional sources.
 */
package com.prironix.edp.commons.eapconfig;

public class SourceDirectoryUsage 
{
    private final String m_strDirname;
    private final String m_strLinkedDb;
    private final String m_strAttachmentClass;
		
    public SourceDirectoryUsage (final String strDirname, final String strLinkedDatabase, final String strAttachmentClass)
    {
        m_strDirname = strDirname;
        m_strLinkedDb = strLinkedDatabase;
        m_strAttachmentClass = strAttachmentClass;
    }
    
    public String getDirname ()
    {
        return this.m_strDirname;
    }

    public String getLinkedDb ()
    {
        return this.m_strLinkedDb;
    }

    public String getAttachmentClass ()
    {
        return this.m_strAttachmentClass;
    }
}
