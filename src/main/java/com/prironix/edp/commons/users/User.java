/*
 * Holds a user's fixed name, a changeable active flag and a Dictionary of per-locale texts whose
 * "info" term serves as the description. New users start inactive unless the two-argument
 * constructor says otherwise.
 */
package com.prironix.edp.commons.users;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.Locale;

/**
 * Represents a valid user.
 *
 */
public class User {

    private final String            m_strName;
    private boolean                 m_bIsActive;
    private Dictionary m_Dict;

    public User(String strName) {
        this(strName, false);
    }

    public User(String strName, boolean bIsActive) {
        m_strName      = strName;
        m_bIsActive    = bIsActive;
        m_Dict = new Dictionary();
    }

    public String getName() {
        return this.m_strName;
    }

    public boolean isActive() {
        return this.m_bIsActive;
    }

    public void setActive(boolean bVal) {
        this.m_bIsActive = bVal;
    }

    /**
     * Stores the text under the given locale key, but getDescription reads only with the JVM
     * default locale's language code, such as "en". Text meant for it should use that key.
     */
    public void setDescription(final String strLocale, final String strDesc) {
        this.m_Dict.setTerm(strLocale, "info", strDesc);
    }

    public String getDescription() {
        return this.m_Dict.getTerm(Locale.getDefault().getLanguage(), "info");
    }
    
    /**
     * Replaces the whole dictionary, so descriptions set earlier are no longer read.
     */
    public void setDictionary(final Dictionary Dict) {
    	m_Dict = Dict;
    }

    public Dictionary getDict() {
    	return m_Dict;
    }

    @Override
    public String toString() {
        return m_strName;
    }
}
