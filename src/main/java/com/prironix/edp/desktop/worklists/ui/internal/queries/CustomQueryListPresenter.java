/*
 * Presenter bound to the custom query list key; everything else comes from the base class.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries;

import com.prironix.edp.commons.worklists.model.QueryListKey;

public class CustomQueryListPresenter extends AbstractQueryListPresenter
{
  public CustomQueryListPresenter()
  {
    super(QueryListKey.QUERYLIST_CUSTOM);
  }
}
