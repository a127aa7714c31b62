/*
 * Drives a view that shows one query list, fixed by the key given at construction, by reading list
 * data through the QueryListUIManager singleton and deciding which commands are enabled. Each
 * action method first runs its matching isXxxEnabled check and throws IllegalStateException when
 * that fails, so callers are expected to check enablement before invoking an action. init stores
 * the view and registers with QueryListManager for change events, and dispose unregisters and
 * drops the view; while registered, a change to this presenter's list refreshes the view on the
 * SWT UI thread. The subclasses only choose the key.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries;

import com.prironix.edp.commons.worklists.model.IQueryList;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;
import com.prironix.edp.commons.worklists.model.QueryListManager;
import com.prironix.edp.desktop.worklists.ui.queries.DisplayQueryDefinition;
import com.prironix.edp.desktop.worklists.ui.queries.QueryListUIManager;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public abstract class AbstractQueryListPresenter implements QueryListManager.IQueryListChangeListener
{
  private static final Logger LOGGER = LogManager.getLogger();

  /**
   * Export and import are not done here; these command ids are executed through the workbench
   * handler service.
   */
  private static final String COMMAND_EXPORTQUERYLIST = "com.prironix.edp.desktop.worklists.ui.ExportQueryListActiveSelection";
  private static final String COMMAND_IMPORTQUERYLIST = "com.prironix.edp.desktop.worklists.ui.ImportQueryListActiveSelection";

  private final QueryListUIManager m_queryListUIManager = QueryListUIManager.getInstance();

  private final QueryListKey           m_queryListKey;
  /**
   * Null before init and after dispose; reloadQueryList checks for this, but removeQueries uses
   * the view directly, so it must only run while the presenter is initialized.
   */
  private AbstractQueryListView    m_view;

  public AbstractQueryListPresenter(QueryListKey queryListToDisplay)
  {
    this.m_queryListKey = queryListToDisplay;
  }

  /**
   * Must be called before removeQueries or any change notification can reach the view.
   */
  public void init(AbstractQueryListView view)
  {
    this.m_view = view;
    QueryListManager.getInstance().addQueryListChangeListener(this);
  }

  public void dispose()
  {
    // Unregistering first stops new callbacks; a refresh already queued with asyncExec still runs
    // afterwards and is absorbed by the null check in reloadQueryList.
    QueryListManager.getInstance().removeQueryListChangeListener(this);
    this.m_view = null;
  }

  public QueryListKey getQueryListKey()
  {
    return m_queryListKey;
  }

  public String getQueryListLabel()
  {
    return m_queryListUIManager.getQueryListLabel(m_queryListKey);
  }

  public IQueryList getQueryList()
  {
    return m_queryListUIManager.getQueryList(m_queryListKey);
  }

  public DisplayQueryDefinition getDisplayQueryDefinition(IQueryListEntry queryListEntry)
  {
    return m_queryListUIManager.getDisplayQueryDefinition(queryListEntry);
  }

  /*
   * commands
   */
  public boolean isSaveQueriesEnabled(List<IQueryListEntry> queryListEntries)
  {
    // Saving copies entries into the custom list, so it is offered only in the history list and
    // only when at least one entry is given.
    if (m_queryListKey != QueryListKey.QUERYLIST_HISTORY)
      return false;
    return !queryListEntries.isEmpty();
  }

  public boolean isRenameQueriesEnabled(List<IQueryListEntry> queryListEntries)
  {
    // Renaming requires the custom list, exactly one entry, and that entry not being predefined.
    if (m_queryListKey != QueryListKey.QUERYLIST_CUSTOM)
      return false;
    if (queryListEntries.size() != 1)
      return false;
    return !queryListEntries.get(0).isPredefined();
  }

  
  public boolean isRemoveQueriesEnabled(List<IQueryListEntry> queryListEntries)
  {
    // A null argument stands for the whole list; the result is true if at least one entry is not
    // predefined, so an empty or all-predefined list yields false.
    List<IQueryListEntry> queryListEntriesToCheck = queryListEntries;
    if (queryListEntriesToCheck == null)
      queryListEntriesToCheck = getQueryList().getQueryListEntries();
    
    for (IQueryListEntry currentQueryListEntry : queryListEntriesToCheck)
    {
      if (!currentQueryListEntry.isPredefined())
        return true;
    }
    return false;
  }

  public boolean isExecuteQueriesEnabled(List<IQueryListEntry> queryListEntries)
  {
    // Exactly one entry must be given; zero or several disable execution.
    if (queryListEntries.size() == 1)
      return true;
    return false;
  }

  public boolean isStartQueriesExportEnabled()
  {
    // Export depends only on the list holding entries, not on the current selection.
    return !getQueryList().getQueryListEntries().isEmpty();
  }

  public boolean isStartQueriesImportEnabled()
  {
    if (m_queryListKey == QueryListKey.QUERYLIST_CUSTOM)
      return true;
    return false;
  }

  public void saveQueries(List<IQueryListEntry> queryListEntries)
  {
    if (!isSaveQueriesEnabled(queryListEntries))
      throw new IllegalStateException("Operation \"saveEntries\" is not enabled");

    // The target is always the custom list, whichever list this presenter displays.
    m_queryListUIManager.addEntriesToQueryList(QueryListKey.QUERYLIST_CUSTOM, queryListEntries);
  }

  public void renameQueries(List<IQueryListEntry> queryListEntries)
  {
    if (!isRenameQueriesEnabled(queryListEntries))
      throw new IllegalStateException("Operation \"renameEntries\" is not enabled");

    IQueryListEntry queryListEntry = queryListEntries.get(0);

    // A temporary Shell serves as the dialog parent and is disposed in finally, even if opening
    // the dialog throws.
    Shell shell = new Shell();
    try
    {
      RenameQueryDialog renameQueryDialog = new RenameQueryDialog(shell, queryListEntry);
      // Only on OK are the entries written back to this presenter's list; cancelling stores
      // nothing.
      if (renameQueryDialog.open() == RenameQueryDialog.OK)
          m_queryListUIManager.addEntriesToQueryList(m_queryListKey, queryListEntries);
    }
    finally
    {
      shell.dispose();
    }
  }

  public void removeQueries(List<IQueryListEntry> queryListEntries)
  {
    if (!isRemoveQueriesEnabled(queryListEntries))
      throw new IllegalStateException("Operation \"removeQueries\" is not enabled");

    // The view asks for confirmation first; with null the whole list is cleared, otherwise only
    // the given entries are removed.
    if (m_view.showDeleteQueriesConfirmationDialog(queryListEntries))
    {
      if (queryListEntries == null)
        m_queryListUIManager.clearQueryList(m_queryListKey);
      else
        m_queryListUIManager.removeEntriesFromQueryList(m_queryListKey, queryListEntries);
    }
  }

  public void executeQueries(List<IQueryListEntry> queryListEntries)
  {
    if (!isExecuteQueriesEnabled(queryListEntries))
      throw new IllegalStateException("Operation \"executeQueries\" is not enabled");

    m_queryListUIManager.executeQuery(queryListEntries.get(0));
  }

  public void startQueriesExport()
  {
    try
    {
      // The command runs with a null parameter map, and any of the listed failures is only logged,
      // so the caller gets no error.
      IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
      handlerService.executeCommand(COMMAND_EXPORTQUERYLIST, null);
    }
    catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException e)
    {
      LOGGER.error("Failed to start the export of queries", e);
    }
  }

  public void startQueriesImport()
  {
    try
    {
      // Same handling as startQueriesExport, using the import command id.
      IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
      handlerService.executeCommand(COMMAND_IMPORTQUERYLIST, null);
    }
    catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException e)
    {
      LOGGER.error("Failed to start the import of queries", e);
    }
  }


  public void clearCaches()
  {
    m_queryListUIManager.invalidateCaches(m_queryListKey);
  }

  @Override
  public void queryListChanged(QueryListKey queryListKey)
  {
    // Every list change reaches every registered presenter, so changes to other lists are ignored
    // here.
    if (queryListKey == m_queryListKey)
    {
      // SWT widgets may only be touched from the display thread, so a notification arriving on
      // another thread is posted there with asyncExec instead of refreshing directly.
      if (Thread.currentThread() == Display.getDefault().getThread())
        reloadQueryList();
      else
        Display.getDefault().asyncExec(this::reloadQueryList);
    }
  }

  private void reloadQueryList()
  {
    // Guards against a refresh that was queued before dispose cleared the view.
    if (m_view == null)
      return;

    m_view.refresh();
  }
}
