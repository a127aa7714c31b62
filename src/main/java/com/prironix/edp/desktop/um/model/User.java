/*
 * Holds a user's name, an active flag and a per-language description kept in a Dictionary under
 * the term key "info". Descriptions are written for an explicit language but read back for the
 * language of the JVM default locale.
 */
package com.prironix.edp.desktop.um.model;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.Locale;

public class User {

  // ////////////////////////////////////////////////////////////////////
  // LOCAL MEMBERS
  // ////////////////////////////////////////////////////////////////////
  private String m_strName;
  private boolean m_bIsActive;
  private Dictionary m_Dict;

  // ////////////////////////////////////////////////////////////////////
  // PUBLIC INTERFACE
  // ////////////////////////////////////////////////////////////////////

  public User(String strName) {
    // A user built from a name alone starts inactive.
    this(strName, false);
  }
  
  public User(String strName, boolean bIsActive) {
    // -- Init members
    m_strName = strName;
    m_bIsActive = bIsActive;
    m_Dict = new Dictionary();
  }
  
  public String getName() {
    return m_strName;
  }

  public boolean isActive() {
    return m_bIsActive;
  }
  
  public void setActive(boolean bIsActive) {
    m_bIsActive = bIsActive;
  }
  
  public void setDescription(String strLang, String strDescr) {
    m_Dict.setTerm(strLang, "info", strDescr);
  }
  
  public String getDescription() {
    return m_Dict.getTerm( Locale.getDefault().getLanguage(), "info" );
  }
  
  /**
   * Replaces the dictionary outright, so descriptions set earlier through setDescription are no
   * longer reachable from this user.
   */
  public void setDictionary(Dictionary dict) {
    m_Dict = dict;
  }
  
  public Dictionary getDict() {
    return m_Dict;
  }
  
  @Override
  public String toString() {
    return m_strName;
  }

}
