/*
 * Defines the query history view by pairing a new HistoryQueryListPresenter with the shared list
 * view base and supplying the columns, the initial sort and the message texts through Messages. It
 * uses the same column definitions as the saved-queries view except that it has no name column.
 * The initial sort is on last use rather than on name.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries;

import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.CTWIntegerValueColumnDefinition;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.CTWLastUsedColumnDefinition;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.QueryCTWSortConfiguration;
import com.prironix.edp.desktop.worklists.ui.queries.IQueryHistoryView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;

public class HistoryQueryListView extends AbstractQueryListView implements IQueryHistoryView
{
  public HistoryQueryListView()
  {
    super(new HistoryQueryListPresenter(), "QueryHistoryView_Content");
  }
  
  @Override
  protected List<CTWColumnDefinition> getCtwColumnDefintions()
  {
    List<CTWColumnDefinition> ctwColumnDefinitions = new ArrayList<>();
    // Weights 12, 6 and 8 add up to 26, so the query definition column takes about 12/26, roughly
    // 46 percent, of the width; each column is resizable.
    ctwColumnDefinitions.add(new CTWStringValueColumnDefinition("querydefinition", Messages.getInstance().getStaticText( "AbstractQueryListView_CTWColumnLabel_QueryDefinition"), new ColumnWeightData(12, true)));
    ctwColumnDefinitions.add(new CTWIntegerValueColumnDefinition("hitslastused", Messages.getInstance().getStaticText( "AbstractQueryListView_CTWColumnLabel_HitsOnLastUsed"), new ColumnWeightData(6, true)));
    ctwColumnDefinitions.add(new  CTWLastUsedColumnDefinition("lastused",  Messages.getInstance().getStaticText( "AbstractQueryListView_CTWColumnLabel_LastUsed"), new ColumnWeightData(8, true)));
    return ctwColumnDefinitions;
  }
  
  @Override
  protected QueryCTWSortConfiguration getInitialSortConfiguration()
  {
    // Starts sorted on the lastused column with direction SWT.DOWN, the opposite direction to the
    // name sort of the saved-queries view.
    return new QueryCTWSortConfiguration("lastused", SWT.DOWN);
  }
  
  @Override
  protected String getEmptyMessage()
  {
    return Messages.getInstance().getStaticText( "QueryHistoryView_CTWEmptyMessage");
  }
  
  @Override
  protected String getDeleteSelectedQueriesConfirmationMessage(String strQueryListLabel)
  {
    // The list label is the single message argument, inserted into the history-specific
    // confirmation text.
    return Messages.getInstance().getStaticText( "QueryHistoryView_DeleteSelectedEntriesConfirmation_Message", new Object[]{strQueryListLabel});
  }
  
  @Override
  protected String getDeleteAllQueriesConfirmationMessage(String strQueryListLabel)
  {
    return Messages.getInstance().getStaticText( "QueryHistoryView_DeleteAllEntriesConfirmation_Message", new Object[]{strQueryListLabel});
  }
}
