/*
 * Presents a document list view: it decides which list actions are allowed or visible, and carries
 * out copy, move, remove and workbench commands on the view's active list. init stores the view
 * and registers the presenter as a change listener with the DocListManager singleton, and dispose
 * undoes both. init must therefore run before any method that reads the view. Operations that take
 * a list of entries treat null as all entries of the active list. Change notifications are moved
 * onto the display thread, filtered to the active list and handed to the subclass through
 * handleActiveListChanged.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs;

import com.prironix.edp.clientsession.requests.implementations.login.ClientComputedColumnInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.jobs.IJobDefinitionManager;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;
import com.prironix.edp.ui.core.Activator;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public abstract class AbstractDocListPresenter implements DocListManager.IDocListChangeListener
{
	private final static Logger LOGGER = LogManager.getLogger();

	/**
	 * Set by init and cleared by dispose; while it is null, docListChangedCore drops change
	 * notifications.
	 */
	private AbstractDocListView m_view;

	public void init(final AbstractDocListView view)
	{
		m_view = view;
		DocListManager.getInstance().addListener(this);
	}

	public void dispose()
	{
		DocListManager.getInstance().removeListener(this);
		m_view = null;
	}

	public Set<ClientComputedColumnInfo> getComputedColumnInfos()
	{
		return EDPSessionManager.getActiveSession().getComputedColumnInfos();
	}

	public boolean canCopyEntriesToList(final IDocListInfo targetListInfo, final List<IDocListEntry> docListEntries)
	{
		// A null argument stands for the whole active list, so the action is allowed only when
		// that list has entries; otherwise it is allowed only when the given list is non-empty.
		// The target list is not consulted here, nor in the move and remove checks below.
		if (docListEntries == null)
		{
			return !m_view.getActiveList().getDocListEntries().isEmpty();
		}
		else
		{
			return !docListEntries.isEmpty();
		}
	}

	public boolean canMoveEntriesToList(final IDocListInfo targetListInfo, final List<IDocListEntry> docListEntries)
	{
		if (docListEntries == null)
		{
			return !m_view.getActiveList().getDocListEntries().isEmpty();
		}
		else
		{
			return !docListEntries.isEmpty();
		}
	}

	public boolean canRemoveEntries(final List<IDocListEntry> docListEntries)
	{
		if (docListEntries == null)
		{
			return !m_view.getActiveList().getDocListEntries().isEmpty();
		}
		else
		{
			return !docListEntries.isEmpty();
		}
	}

	public boolean isDeleteSelectedDocumentsVisible()
	{
		return EDPSessionManager.getActiveSession().hasPrivilege("system.dm.delete.document");
	}

	public boolean isReportDocumentsVisible()
	{
		IJobDefinitionManager jobDefsManager = Activator.getDefault().getService(IJobDefinitionManager.class);
		// The action is shown only when an ad-hoc job definition is registered under exactly this
		// name.
		JobDefinition reportJobDef = jobDefsManager.getAdHocJobDefinitions().get("Adhoc Report");
		if (reportJobDef != null)
		{
			return true;
		}
		return false;
	}

	public boolean isExecMassOpForDocumentsVisible()
	{
		return EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin");
	}

	public void copyEntriesToList(final IDocListInfo targetListInfo, final List<IDocListEntry> docListEntries)
	{
		// With null input, all entries of the active list are fetched through getDocList; a
		// RequestException is logged and shown to the user through DocListUIManager.
		List<IDocListEntry> docListEntriesAdd = docListEntries;
		if (docListEntriesAdd == null)
		{
			try
			{
				docListEntriesAdd = getDocList(m_view.getActiveList()).getDocListEntries();
			}
			catch (final RequestException requestException)
			{
				LOGGER.error("Failed to copy entries to list", requestException);
				DocListUIManager.getInstance().showExceptionFeedback(requestException);
			}
		}
		DocListUIManager.getInstance().addDocuments(targetListInfo, docListEntriesAdd);
	}

	public void moveEntriesToList(final IDocListInfo targetListInfo, final List<IDocListEntry> docListEntries)
	{
		List<IDocListEntry> docListEntriesToMove = docListEntries;
		if (docListEntriesToMove == null)
		{
			try
			{
				docListEntriesToMove = getDocList(m_view.getActiveList()).getDocListEntries();
			}
			catch (final RequestException requestException)
			{
				LOGGER.error("Failed to move entries to list", requestException);
				DocListUIManager.getInstance().showExceptionFeedback(requestException);
			}
		}
		// The active list is passed along with the target so the manager receives both the list
		// the entries leave and the list they join.
		DocListUIManager.getInstance().moveDocuments(m_view.getActiveList(), targetListInfo, docListEntriesToMove);
	}

	public void removeEntries(final List<IDocListEntry> docListEntries)
	{
		List<IDocListEntry> docListEntriesToRemove = docListEntries;
		if (docListEntriesToRemove == null)
		{
			try
			{
				// Entries are taken only when the lookup returns a list; if it returns null or
				// fails, the variable stays null and nothing is removed.
				if(getDocList(m_view.getActiveList()) != null)
					docListEntriesToRemove = getDocList(m_view.getActiveList()).getDocListEntries();
			}
			catch (final RequestException requestException)
			{
				LOGGER.error("Failed to remove entries from list", requestException);
				DocListUIManager.getInstance().showExceptionFeedback(requestException);
			}
		}
		if (docListEntriesToRemove != null)
		{
			// Runs before removeDocuments so the entry positions are looked up while the entries
			// are still shown in the view.
			setNodeAfterSelectionLost(docListEntriesToRemove);
			DocListUIManager.getInstance().removeDocuments(m_view.getActiveList(), docListEntriesToRemove, true);
		}
	}

	/**
	 * Only the first and last entries matter: their positions, say 3 and 7, are looked up by doc
	 * type and number and both handed to the view. The list must hold at least one entry because
	 * get(0) is read; a single entry gives the same first and last position.
	 */
	private void setNodeAfterSelectionLost(List<IDocListEntry> listOfEntries)
	{
		IDocListEntry firstEntry = listOfEntries.get(0);
		String strDocTypeFirstEntry = firstEntry.getDocType();
		String strDocNumberFirstEntry = firstEntry.getDocNumber();
		IDocListEntry lastEntry = listOfEntries.get(listOfEntries.size() - 1);
		String strDocTypeLastEntry = lastEntry.getDocType();
		String strDocNumberLastEntry = lastEntry.getDocNumber();

		int iPosOfSelectionFirstEntry = m_view.getPosOfNodeToRemove(strDocTypeFirstEntry, strDocNumberFirstEntry);
		int iPosOfSelectionLastEntry = m_view.getPosOfNodeToRemove(strDocTypeLastEntry, strDocNumberLastEntry);

		m_view.setNodeAfterSelectionLost(iPosOfSelectionFirstEntry, iPosOfSelectionLastEntry);
	}

	public IDocList getDocList(final IDocListInfo docListInfo) throws RequestException
	{
		// The list is looked up in the active session by the name of its key's enum constant; a
		// failed manager request surfaces as RequestException.
		return DocListManager.getInstance().getList(EDPSessionManager.getActiveSession(), docListInfo.getListKey().name());
	}

	public List<IDocListInfo> getPossibleCopyTargets()
	{
		try
		{
			// The history list and the currently active list are filtered out, so neither is
			// offered as a target; if the list infos cannot be fetched, the error is logged and an
			// empty list is returned.
			return DocListManager.getInstance().getListInfos(EDPSessionManager.getActiveSession()).stream()//
					.filter(listInfo -> listInfo.getListKey() != DocListKey.DOCLIST_HISTORY)//
					.filter(listInfo -> listInfo.getListKey() != m_view.getActiveList().getListKey())//
					.collect(Collectors.toList());
		}
		catch (final RequestException e)
		{
			LOGGER.error(e);
			return Collections.emptyList();
		}
	}

	public List<IDocListInfo> getPossibleMoveTargets()
	{
		try
		{
			// Uses the same filter as getPossibleCopyTargets.
			return DocListManager.getInstance().getListInfos(EDPSessionManager.getActiveSession()).stream()//
					.filter(listInfo -> listInfo.getListKey() != DocListKey.DOCLIST_HISTORY)//
					.filter(listInfo -> listInfo.getListKey() != m_view.getActiveList().getListKey())//
					.collect(Collectors.toList());
		}
		catch (final RequestException e)
		{
			LOGGER.error(e);
			return Collections.emptyList();
		}
	}

	public void openSelectedDocuments()
	{
		try
		{
			// Runs a workbench command by its ID with no triggering event. Any failure, including
			// an unknown or disabled command, is logged and swallowed, and the remaining command
			// methods follow the same pattern.
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlerService.executeCommand("com.prironix.edp.desktop.core.documents.OpenDocumentActiveSelection.command", null);
		}
		catch (final Exception e)
		{
			LOGGER.error(e);
		}
	}

	public void deleteSelectedDocuments()
	{
		try
		{
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlerService.executeCommand("com.prironix.edp.desktop.core.documents.DeleteDocumentActiveSelection.command", null);
		}
		catch (final Exception e)
		{
			LOGGER.error(e);
		}
	}

	public void reportDocuments()
	{
		try
		{
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlerService.executeCommand("com.prironix.edp.desktop.core.documents.ReportDocumentActiveSelection.command", null);
		}
		catch (final Exception e)
		{
			LOGGER.error(e);
		}
	}

	public void execMassOpForDocuments()
	{
		try
		{
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlerService.executeCommand("com.prironix.edp.desktop.core.documents.ExecAdHocJobActiveSelection.command", null);
		}
		catch (final Exception e)
		{
			LOGGER.error(e);
		}
	}

	public void exportDocumentList()
	{
		try
		{
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlerService.executeCommand("com.prironix.edp.desktop.core.documents.ExportDocumentListActiveSelection.command", null);
		}
		catch (final Exception e)
		{
			LOGGER.error(e);
		}
	}

	public void importDocumentList()
	{
		try
		{
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlerService.executeCommand("com.prironix.edp.desktop.core.documents.ImportDocumentListActiveSelection.command", null);
		}
		catch (final Exception e)
		{
			LOGGER.error(e);
		}
	}

	public void openAdditionalDocsView()
	{
		try
		{
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlerService.executeCommand("com.prironix.edp.desktop.worklists.docsview.openadditional", null);
		}
		catch (final Exception e)
		{
			LOGGER.error(e);
		}
	}

	public void docListChanged(final IDocListInfo changedListInfo)
	{
		// SWT widgets may only be touched on the display thread, so calls from other threads are
		// run there with syncExec, which blocks the notifying thread until the update has
		// finished.
		if (Thread.currentThread() != Display.getDefault().getThread())
		{
			Display.getDefault().syncExec(() -> docListChangedCore(changedListInfo));
		}
		else
		{
			docListChangedCore(changedListInfo);
		}
	}

	protected void docListChangedCore(final IDocListInfo changedListInfo)
	{
		// A notification arriving after dispose finds no view and is ignored.
		if (m_view == null)
			return;

		// A null info always reaches the handler; a non-null info reaches it only when it equals
		// the active list.
		if (changedListInfo != null)
		{
			if (!changedListInfo.equals(m_view.getActiveList()))
				return;
		}

		handleActiveListChanged();
	}

	public abstract void handleViewInitialized();

	/**
	 * Called on the display thread from docListChangedCore when the active list changes or an
	 * unnamed (null) change is reported.
	 */
	public abstract void handleActiveListChanged();

	protected AbstractDocListView getView()
	{
		return m_view;
	}
}
