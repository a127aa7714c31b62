package com.prironix.edp.clientsession.requests.implementations.login;

/**
 * These are per-document-type settings. All fields are final and are stored as given.
 */
public class DocumentTypeSetting
{

    
    private final String m_strID;
    private final boolean m_bEnableHTMLView;
    private final String m_strCustomHTMLViewTransformation;
    
    /**
     * Constructor.
     * @param strID id of document type this typesetting belongs to.
     * @param bEnableHTMLView true to enable HTML view; false otherwise.
     * @param strCustomHTMLViewTransformation HTML transformation.
     */
    public DocumentTypeSetting(
            final String strID,
            final boolean bEnableHTMLView,
            final String strCustomHTMLViewTransformation)
    {
        // No value is checked. A null transformation is kept and handed out unchanged by its
        // getter.
        m_strID = strID;
        m_bEnableHTMLView = bEnableHTMLView;
        m_strCustomHTMLViewTransformation = strCustomHTMLViewTransformation;
    }
    
    /**
     * Gets the doc type id.
     * @return id to be returned.
     */
    public String getID()
    {
        return m_strID;
    }
 
    /**
     * Indicates if HTML view is enabled or not.
     * @return true if HTML view is enabled; false otherwise.
     */
    public boolean isEnableHTMLView()
    {
        return m_bEnableHTMLView;
    }

    /**
     * Gets the custom HTMP view transformation.
     * @return transformation file name to be used; null if default transformation should be used.
     */
    public String getCustomHTMLViewTransformation()
    {
        return m_strCustomHTMLViewTransformation;
    }
}
