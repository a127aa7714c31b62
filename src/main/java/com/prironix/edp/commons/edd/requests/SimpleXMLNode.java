/*
 * Holds one XML element or attribute as a tree: its prefix, local name, an attribute flag,
 * accumulated text and child nodes. Text is appended in pieces, so a SAX-style parser can feed
 * each characters chunk as it arrives and read the joined value later with getValue.
 */
package com.prironix.edp.commons.edd.requests;

import java.util.Vector;

/** Simple class representing a single xml structure. */
public class SimpleXMLNode {

    private String m_strPrefix;
    private String m_strLocalname;
    private boolean m_bIsAttrib;
    /**
     * Starts empty, so getValue returns an empty string until appendValue is called; repeated
     * calls concatenate, e.g. "ab" then "c" gives "abc".
     */
    private StringBuilder m_sbValue;
    private Vector<SimpleXMLNode> m_Children;
    
    public SimpleXMLNode(String strPrefix, String strLocalname, boolean bIsAttrib) {
        m_strPrefix = strPrefix;
        m_strLocalname = strLocalname;
        m_bIsAttrib = bIsAttrib;
        m_sbValue = new StringBuilder();
        m_Children = new Vector<>();
    }
    
    public String getPrefix() {
        return m_strPrefix;
    }
    
    public String getLocalname() {
        return m_strLocalname;
    }
    
    public boolean isAttrib() {
        return m_bIsAttrib;
    }
    
    public void appendValue(char[] ch, int start, int length) {
        m_sbValue.append(ch, start, length);
    }
    
    public String getValue() {
        return m_sbValue.toString();
    }
    
    public void addChild(SimpleXMLNode child) {
        m_Children.add(child);
    }
    
    /**
     * Returns the node's own Vector rather than a copy, so callers that add or remove entries
     * change this node's children directly.
     */
    public Vector<SimpleXMLNode> getChildren(){
        return m_Children;
    }
}
