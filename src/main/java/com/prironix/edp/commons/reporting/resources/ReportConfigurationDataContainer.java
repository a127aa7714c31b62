/*
 * Keeps its own copy of a resource's bytes together with a folder flag; the constructor and
 * getBytes both clone the array, so no caller ever holds the stored one.
 */
package com.prironix.edp.commons.reporting.resources;

public class ReportConfigurationDataContainer {
  private final byte[] m_bytes;
  private final boolean m_bIsFolder;

  public ReportConfigurationDataContainer(byte[] bytes, boolean bIsFolder) {
    m_bytes = bytes.clone();
    m_bIsFolder = bIsFolder;
  }

  public byte[] getBytes() {
    return m_bytes.clone();
  }

  public boolean isFolder() {
    return m_bIsFolder;
  }
}
