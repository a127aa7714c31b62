/*
 * Provides the contribution item that runs the queries selected in a query list view. The item
 * wraps a private Action that hands both its enabled check and its work to the presenter, each
 * time passing the entries selected in the view at that moment. Apart from the view and presenter
 * references, the action keeps no state of its own.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.actions;

import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListPresenter;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Special ContributionItem for type-save passing of ExecuteQueriesAction.
 */
public final class ExecuteQueriesActionContributionItem extends ActionContributionItem
{

	public ExecuteQueriesActionContributionItem(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter)
	{
		super(new ExecuteQueriesAction(queryCtw, presenter));
	}

	/**
	 * The ExecuteQueriesAction.
	 */
	private final static class ExecuteQueriesAction extends Action {

		private final AbstractQueryListView.QueryCTW m_queryCtw;
		private final AbstractQueryListPresenter m_presenter;

		public ExecuteQueriesAction(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter) {
			this.m_queryCtw = queryCtw;
			this.m_presenter = presenter;

			initialize();
		}

		/**
		 * Computed on every call instead of being stored with setEnabled, so it reflects the
		 * selection at whatever moment the contribution item asks.
		 */
		@Override
		public boolean isEnabled() {
			return m_presenter.isExecuteQueriesEnabled(m_queryCtw.getSelectedEntries());
		}
		
		@Override
		public void run() {

			// BusyIndicator runs the lambda synchronously on the UI thread and shows a busy cursor
			// on the view's display until executeQueries returns. The selection is read inside the
			// lambda, so it is the selection at run time.
			BusyIndicator.showWhile(m_queryCtw.getShell().getDisplay(), () -> {
				m_presenter.executeQueries(m_queryCtw.getSelectedEntries());
			});
		}

		private void initialize() {

			this.setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("searchquery16"));
			// The label is the message text with the name of the Enter key appended by
			// convertAccelerator.
			this.setText(Messages.getInstance().getStaticText("AbstractQueryListView_ExecuteSearchAction_Text") + Action.convertAccelerator(SWT.CR));
			this.setToolTipText(Messages.getInstance().getStaticText("AbstractQueryListView_ExecuteSearchAction_Tooltip"));
		}
	}
}
