/*
 * A named node in a tree of report configuration resources. It keeps its own copy of the bytes, a
 * folder flag and a mutable list of child nodes that addChild and removeChild edit. Node identity
 * rests on the name alone.
 */
package com.prironix.edp.commons.reporting.resources;

import java.util.List;
import java.util.Vector;

public class ReportConfigurationResource {
  private final byte[] m_Bytes;
  private final boolean m_bIsFolder;
  private final List<ReportConfigurationResource> m_children;
  private String m_strName;

  public ReportConfigurationResource(String strName, byte[] bytes, boolean bIsFolder) {
    m_strName = strName;
    m_Bytes = bytes.clone();
    m_bIsFolder = bIsFolder;
    m_children = new Vector<>();
  }

  public byte[] getBytes() {
    return m_Bytes.clone();
  }

  public boolean isFolder() {
    return m_bIsFolder;
  }

  public String getName() {
    return m_strName;
  }

  /**
   * The hash depends only on the name, so it agrees with equals; because setName can change the
   * name, the hash of a node changes with it.
   */
  @Override
  public int hashCode() {
    return m_strName.hashCode();
  }

  @Override
  public boolean equals(Object objOther) {
    boolean bEquals;
    // Equality compares names only; removeChild relies on this and removes the first child
    // that matches.
    if (objOther instanceof ReportConfigurationResource) {
      bEquals = m_strName.equals(((ReportConfigurationResource) objOther).m_strName);
    } else {
      bEquals = false;
    }
    return bEquals;
  }

  public void addChild(ReportConfigurationResource child) {
    m_children.add(child);
  }

  public void removeChild(ReportConfigurationResource child) {
    m_children.remove(child);
  }

  /**
   * Returns the live child list, so any change the caller makes to it shows up in this node.
   */
  public List<ReportConfigurationResource> getChildren() {
    return m_children;
  }

  public void setName(String strName) {
    m_strName = strName;
  }
}
