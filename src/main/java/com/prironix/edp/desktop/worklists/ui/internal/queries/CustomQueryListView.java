/*
 * Defines the saved-queries view by pairing a new CustomQueryListPresenter with the shared list
 * view base and supplying the column set, the initial sort and the message texts, all looked up by
 * key through Messages. Four columns are shown: name, query definition, hits on last use and last
 * used. The base class calls these hooks, and the view id constant identifies this view by its
 * string.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries;

import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.CTWIntegerValueColumnDefinition;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.CTWLastUsedColumnDefinition;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.QueryCTWSortConfiguration;
import com.prironix.edp.desktop.worklists.ui.queries.ISavedQueryView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;

public class CustomQueryListView extends AbstractQueryListView implements ISavedQueryView
{
  public static final String VIEW_ID = "com.prironix.edp.desktop.worklists.ui.savedqueryview";

  public CustomQueryListView()
  {
    super(new CustomQueryListPresenter(), "SavedQueryView_Content");
  }
  
  @Override
  protected List<CTWColumnDefinition> getCtwColumnDefintions()
  {
    List<CTWColumnDefinition> ctwColumnDefinitions = new ArrayList<>();
    // The first argument is the column id; weights 8, 12, 6 and 8 add up to 34, so the query
    // definition column gets about 12/34, roughly 35 percent, of the width, and true lets the user
    // resize each column.
    ctwColumnDefinitions.add(new CTWStringValueColumnDefinition("name",  Messages.getInstance().getStaticText( "AbstractQueryListView_CTWColumnLabel_QueryName"), new ColumnWeightData(8, true)));
    ctwColumnDefinitions.add(new CTWStringValueColumnDefinition("querydefinition", Messages.getInstance().getStaticText( "AbstractQueryListView_CTWColumnLabel_QueryDefinition"), new ColumnWeightData(12, true)));
    ctwColumnDefinitions.add(new CTWIntegerValueColumnDefinition("hitslastused", Messages.getInstance().getStaticText( "AbstractQueryListView_CTWColumnLabel_HitsOnLastUsed"), new ColumnWeightData(6, true)));
    ctwColumnDefinitions.add(new  CTWLastUsedColumnDefinition("lastused",  Messages.getInstance().getStaticText( "AbstractQueryListView_CTWColumnLabel_LastUsed"), new ColumnWeightData(8, true)));
    return ctwColumnDefinitions;
  }
  
  @Override
  protected QueryCTWSortConfiguration getInitialSortConfiguration()
  {
    // Starts sorted on the name column with direction SWT.UP.
    return new QueryCTWSortConfiguration("name", SWT.UP);
  }
  
  @Override
  protected String getEmptyMessage()
  {
    return Messages.getInstance().getStaticText( "SavedQueryView_CTWEmptyMessage");
  }
  
  @Override
  protected String getDeleteSelectedQueriesConfirmationMessage(String strQueryListLabel)
  {
    // The list label is passed as the single message argument, so the confirmation text can name
    // the list being changed.
    return Messages.getInstance().getStaticText( "SavedQueryView_DeleteSelectedEntriesConfirmation_Message", new Object[]{strQueryListLabel});
  }
  
  @Override
  protected String getDeleteAllQueriesConfirmationMessage(String strQueryListLabel)
  {
    // Same pattern as the selected-entries message, but with the text used when the whole list is
    // to be cleared.
    return Messages.getInstance().getStaticText( "SavedQueryView_DeleteAllEntriesConfirmation_Message", new Object[]{strQueryListLabel});
  }
}
