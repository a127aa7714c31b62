/*
 * Presenter bound to the query history key; everything else comes from the base class.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries;

import com.prironix.edp.commons.worklists.model.QueryListKey;

public class HistoryQueryListPresenter extends AbstractQueryListPresenter
{
  public HistoryQueryListPresenter()
  {
    super(QueryListKey.QUERYLIST_HISTORY);
  }
}
