/*
 * Describes one search index as the client sees it: how its key is matched and suggested, how it
 * is shown, and how its values compare. The constructors form a chain that ends in the
 * nine-argument one, filling in defaults on the way. Only the tree flag can change after
 * construction. Equality and hashing use the key alone.
 */
package com.prironix.edp.commons.search;

import java.util.Objects;

public class ClientIndexInfo {
  private final String m_strKey;
  private final String m_strSuggestKey;
  private final String m_strDisplayName;
  private final boolean m_bExact;
  private final boolean m_bHidden;
  private final IndexClass m_IdxClass;
  private final IndexComparator m_IdxComp;
  private final IndexPolicy m_IdxState;
  private boolean m_bTreeIndex;

  public ClientIndexInfo(String strKey, String strSuggestKey, String strDisplayName, boolean bExact, boolean bHidden,
      boolean bTreeIndex, IndexClass idxClass, IndexComparator idxComp, IndexPolicy idxState) {
    m_strKey = strKey;
    // A null suggest key falls back to the main key, so the suggest key is only null when the key
    // itself is null.
    if (strSuggestKey == null) {
      m_strSuggestKey = strKey;
    } else {
      m_strSuggestKey = strSuggestKey;
    }
    m_strDisplayName = strDisplayName;
    m_bExact = bExact;
    m_bHidden = bHidden;
    m_bTreeIndex = bTreeIndex;
    m_IdxClass = idxClass;
    m_IdxComp = idxComp;
    this.m_IdxState = idxState;
  }

  public ClientIndexInfo(String strKey, String strDisplayName, boolean bExact, boolean bHidden, boolean bTreeIndex,
      IndexClass idxClass, IndexComparator idxComp, IndexPolicy idxState) {
    // Passing null as the suggest key makes the suggest key equal the key.
    this(strKey, null, strDisplayName, bExact, bHidden, bTreeIndex, idxClass, idxComp, idxState);
  }

  public ClientIndexInfo(String strKey, String strDisplayName, boolean bExact, boolean bHidden, boolean bTreeIndex,
      IndexClass idxClass, IndexComparator idxComp) {
    // The index policy defaults to IndexPolicy.isFree.
    this(strKey, null, strDisplayName, bExact, bHidden, bTreeIndex, idxClass, idxComp,
        IndexPolicy.isFree);
  }

  public ClientIndexInfo(String strKey, String strDisplayName, boolean bExact, boolean bHidden, boolean bTreeIndex) {
    // Defaults the class to DESC and the comparator to GE, and the next constructor adds the
    // isFree policy.
    this(strKey, strDisplayName, bExact, bHidden, bTreeIndex, IndexClass.DESC, IndexComparator.GE);
  }

  public ClientIndexInfo(String strKey, String strSuggestKey, String strDisplayName, boolean bExact, boolean bHidden,
      IndexClass idxClass, IndexComparator idxComp, IndexPolicy idxState) {
    // Same as the full constructor, with the tree flag fixed to false.
    this(strKey, strSuggestKey, strDisplayName, bExact, bHidden, false, idxClass, idxComp, idxState);
  }

  public ClientIndexInfo(String strKey, String strDisplayName, boolean bExact, boolean bHidden) {
    // The tree flag defaults to false, so with the chain the index is DESC, GE and isFree.
    this(strKey, strDisplayName, bExact, bHidden, false);
  }

  public ClientIndexInfo(String strKey, String strDisplayName, boolean bExact) {
    // Not hidden and not a tree index.
    this(strKey, strDisplayName, bExact, false);
  }

  public ClientIndexInfo(String strKey) {
    // A key-only index is exact, hidden and a tree index, and the key doubles as its display name.
    this(strKey, strKey, true, true, true);
  }

  public String getKey() {
    return m_strKey;
  }

  public String getSuggestKey() {
    return m_strSuggestKey;
  }

  public String getDisplayName() {
    return m_strDisplayName;
  }

  public boolean isExact() {
    return m_bExact;
  }

  public boolean isHidden() {
    return m_bHidden;
  }

  public boolean isTreeIndex() {
    return m_bTreeIndex;
  }

  public IndexClass getIndexClass() {
    return m_IdxClass;
  }

  public IndexComparator getIndexComparator() {
    return m_IdxComp;
  }

  public void setTreeIndex(boolean bTreeIndex) {
    m_bTreeIndex = bTreeIndex;
  }

  public IndexPolicy getIndexPolicy() {
    return m_IdxState;
  }

  /**
   * Hashing and equality look only at the key, so two infos with the same key but different flags
   * or classes count as equal.
   */
  @Override
  public int hashCode() {
    return Objects.hash(m_strKey);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof ClientIndexInfo))
      return false;
    ClientIndexInfo other = (ClientIndexInfo) obj;
    return Objects.equals(m_strKey, other.m_strKey);
  }
}
