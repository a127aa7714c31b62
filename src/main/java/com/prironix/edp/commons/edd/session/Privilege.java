/*
 * Pairs a privilege key, the identity used by AbstractSessionInfo's privilege map, with a
 * Dictionary of per-language title and description terms.
 */
package com.prironix.edp.commons.edd.session;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.Locale;

public class Privilege {

    private String m_strKey;
    private Dictionary m_Dict;

    public Privilege(String strKey) {
        m_strKey = strKey;
        m_Dict = new Dictionary();
    }

    public String getKey() {
        return m_strKey;
    }

    public void setTitle(String strLang, String strTitle) {
        // Titles are stored under the term name "title" and descriptions under "info", each per
        // language code.
        m_Dict.setTerm(strLang, "title", strTitle);
    }

    public void setDescription(String strLang, String strDescr) {
        m_Dict.setTerm(strLang, "info", strDescr);
    }

    public String getTitle() {
        // Looks up the JVM's default locale language, so the same privilege can show different
        // text on differently configured machines.
        return m_Dict.getTerm(Locale.getDefault().getLanguage(), "title");
    }

    public String getDescription() {
        return m_Dict.getTerm(Locale.getDefault().getLanguage(), "info");
    }

    /**
     * Replaces the whole dictionary, discarding any titles or descriptions set earlier.
     */
    public void setDictionary(Dictionary dict) {
        m_Dict = dict;
    }

    public Dictionary getDict() {
        return m_Dict;
    }

    @Override
    public String toString() {
        return m_strKey;
    }

}
