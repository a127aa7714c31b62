/*
 * Mutable holder for a computed column name, stored exactly as given, which ExternalRestApiConfig
 * uses as its map key.
 */
package com.prironix.edp.commons.externalrestapi;

public class ComputedColumnInfo {
  private String m_strName = null;

  public ComputedColumnInfo(String strName) {
    this.m_strName = strName;
  }

  public String getName() {
    return m_strName;
  }

  public void setName(String strName) {
    this.m_strName = strName;
  }
}
