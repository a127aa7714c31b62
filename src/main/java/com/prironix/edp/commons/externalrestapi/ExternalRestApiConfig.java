/*
 * Lists the index names and computed column names the external REST API allows, each kept in a map
 * keyed by name. Index names pass through DBUtils normalization both in the IndexInfo constructor
 * and in isAllowedIndex, so the stored key and the looked-up key match. Computed column names are
 * stored and matched exactly as given.
 */
package com.prironix.edp.commons.externalrestapi;

import com.prironix.edp.commons.system.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalRestApiConfig {
  private final Map<String, IndexInfo>          m_indexes         = new HashMap<>();
  private final Map<String, ComputedColumnInfo> m_computedColumns = new HashMap<>();

  public ExternalRestApiConfig() {
    super();
  }

  public List<IndexInfo> getAllowedIndexes() {
    // Returns a new list, so changing it leaves the config untouched; the order follows the
    // HashMap and is not fixed.
    return new ArrayList<>(m_indexes.values());
  }

  public boolean isAllowedIndex(String strName) {
    return m_indexes.containsKey(DBUtils.getNormalizeIdentiferPart(strName));
  }

  public List<ComputedColumnInfo> getAllowedComputedColumns() {
    return new ArrayList<>(m_computedColumns.values());
  }

  public boolean isAllowedComputedColumn(String strName) {
    return m_computedColumns.containsKey(strName);
  }

  /**
   * A second entry with the same name replaces the first.
   */
  public void addAllowedIndex(IndexInfo index) {
    m_indexes.put(index.getName(), index);
  }

  public void addAllowedComputedColumn(ComputedColumnInfo computedColumn) {
    m_computedColumns.put(computedColumn.getName(), computedColumn);
  }
}
