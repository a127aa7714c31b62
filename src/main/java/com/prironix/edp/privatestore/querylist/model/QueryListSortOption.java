/*
 * Holds a sort key and whether sorting is ascending; both are set once in the constructor and only
 * read afterwards.
 */
package com.prironix.edp.privatestore.querylist.model;

import com.prironix.edp.privatestore.querylist.QueryListSortKey;

public class QueryListSortOption
{
  private final QueryListSortKey m_SortKey;
  private final boolean m_bAsc;

  public QueryListSortOption(QueryListSortKey sortKey, boolean asc)
  {
    m_SortKey = sortKey;
    m_bAsc = asc;
  }

  public QueryListSortKey getQueryListSortKey()
  {
    return m_SortKey;
  }

  public boolean isAsc()
  {
    return m_bAsc;
  }

}
