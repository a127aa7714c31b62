/*
 * Fetches document list infos and list contents for the DocsView from DocListManager under the
 * active session, and saves edited list infos. On view start and on an active list change it
 * reloads all infos except the history list and hands them to the view, which selects one and
 * calls back handleListSelected. A request failure shows an empty result and routes the exception
 * to DocListUIManager for feedback.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class DocsViewPresenter extends AbstractDocListPresenter
{
	
	@Override
	protected DocsView getView()
	{
		return (DocsView) super.getView();
	}
	
	@Override
	public void handleViewInitialized()
	{
		showAvailableLists();
	}

	@Override
	public void handleActiveListChanged()
	{
		showAvailableLists();
	}

	protected void showAvailableLists()
	{
		try
		{
			// The history list is left out so only custom lists reach the toggle buttons.
			List<IDocListInfo> lists = DocListManager.getInstance().getListInfos(EDPSessionManager.getActiveSession()).stream()
					 .filter(listInfo -> listInfo.getListKey() != DocListKey.DOCLIST_HISTORY)
					 .collect(Collectors.toList());
			getView().showAvailableLists(lists);
		}
		catch (RequestException e)
		{
			// Only updates the view when one is attached.
			if(getView() != null)
			{
				// An empty list leaves the view with no pressed button and no loaded list.
				getView().showAvailableLists(Collections.emptyList());
				DocListUIManager.getInstance().showExceptionFeedback(e);
			}
		}
	}
	
	/**
	 * @param selectedListInfo
	 *            Info of the list to be shown
	 */
	public void handleListSelected(IDocListInfo selectedListInfo)
	{
		showList(selectedListInfo);
	}

	/**
	 * @param listInfo
	 *            Info of the list to be shown
	 */
	protected void showList(IDocListInfo listInfo)
	{
		// The title, icon and modification label update before the fetch, so they show even when
		// loading the content fails.
		getView().showListInformation(listInfo);

		try
		{
			IDocList list = DocListManager.getInstance().getList(EDPSessionManager.getActiveSession(),
					listInfo.getListKey().name());
			getView().showListContent(list);
		}
		catch (RequestException e)
		{
			// On failure the content area gets null and the error is shown to the user.
			getView().showListContent(null);
			DocListUIManager.getInstance().showExceptionFeedback(e);		
		}

	}
	
	/**
	 * @param selectedListInfo
	 *            Info of the list to be edited
	 */
	public void handleEditListInfo(IDocListInfo selectedListInfo)
	{
		IDocListInfo newListInfo = getView().showEditListInfoDialog(selectedListInfo);
		// Null means the dialog was not confirmed, so nothing is saved.
		if(newListInfo != null)
		{
			try
			{
				DocListManager.getInstance().saveListInfos(EDPSessionManager.getActiveSession(), newListInfo);
			}
			catch (RequestException requestException)
			{
				DocListUIManager.getInstance().showExceptionFeedback(requestException);
			}
		}
	}
}
