/*
 * Holds an index name normalized through DBUtils when constructed, so it matches the lookup in
 * ExternalRestApiConfig.isAllowedIndex.
 */
package com.prironix.edp.commons.externalrestapi;

import com.prironix.edp.commons.system.DBUtils;

public class IndexInfo {
  private String m_strName = null;

  public IndexInfo(String strName) {
    this.m_strName = DBUtils.getNormalizeIdentiferPart(strName);
  }

  public String getName() {
    return m_strName;
  }

  public void setName(String strName) {
    this.m_strName = strName;
  }
}
