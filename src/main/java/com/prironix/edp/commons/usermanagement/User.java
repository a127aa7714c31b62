package com.prironix.edp.commons.usermanagement;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.Locale;

/**
 * A named user with an active flag and a dictionary of per-language descriptions.
 */
public class User 
{
    /** Username. */
    private final String   m_strName;

    /** If false, user could not log in, even with a valid identity */
    private       boolean  m_bIsActive;

    /** Can be used to retrieve a user description. */
    private       Dictionary m_Dict;
    
    /**
     * Instantiates an inactive user.
     * @param strName  User name
     */
    public User(String strName)
    {
        // Users start inactive unless a flag is given, and need setActive(true) before they can
        // log in.
        this(strName, false);
    }
    
    /**
     * Instantiates an user.
     * @param strName   User name
     * @param bIsActive {@code true}, if user is available for login
     */
    public User(String strName, boolean bIsActive)
    {
        m_strName   = strName;
        m_bIsActive = bIsActive;
        
        m_Dict      = new Dictionary();
    }
    
    // *************************************************************************
    //
    // Getter / Setter
    //
    // *************************************************************************

    public String getName()
    {
        return m_strName;
    }

    public boolean isActive()
    {
        return m_bIsActive;
    }

    public void setActive(boolean bIsActive)
    {
        m_bIsActive = bIsActive;
    }

    public void setDescription(String strLang, String strDescr) 
    {
        m_Dict.setTerm(strLang, "info", strDescr);
    }
    
    public String getDescription() 
    {
        // Looks up the JVM default language, not the language given to setDescription; a
        // description stored only under another language is not found here.
        return m_Dict.getTerm(Locale.getDefault().getLanguage(), "info");
    }
    
    public void setDictionary(Dictionary dict) 
    {
        // Replaces the whole dictionary and drops descriptions set before; the given instance is
        // kept, not copied.
        m_Dict = dict;
    }
    
    public Dictionary getDict() 
    {
        return m_Dict;
    }
    
    // *************************************************************************
    //
    // General Methods
    //
    // *************************************************************************

    @Override
    public String toString() 
    {
        return m_strName;
    }

}
