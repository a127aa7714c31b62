/*
 * Provides the contribution item that removes only the query list entries selected in the view.
 * Its private Action passes the current selection to the presenter twice. The first time decides
 * whether the action is enabled, and the second time, when the action runs, the entries are
 * removed under a busy cursor.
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
 * Special ContributionItem for type-save passing of RemoveQueriesAction.
 */
public class RemoveQueriesActionContributenItem extends ActionContributionItem {

	public RemoveQueriesActionContributenItem(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter) {
		super(new RemoveQueriesAction(queryCtw, presenter));
	}

	/**
	 * The RemoveQueriesAction.
	 */
	private final static class RemoveQueriesAction extends Action {
		
		private final AbstractQueryListView.QueryCTW m_queryCtw;
		private final AbstractQueryListPresenter m_presenter;

		public RemoveQueriesAction(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter) {
			this.m_queryCtw = queryCtw;
			this.m_presenter = presenter;

			initialize();
		}

		@Override
		public boolean isEnabled() {
			// Evaluated on each call, so enablement follows the current selection.
			return this.m_presenter.isRemoveQueriesEnabled(m_queryCtw.getSelectedEntries());
		}

		@Override
		public void run() {

			BusyIndicator.showWhile(m_queryCtw.getShell().getDisplay(), () -> {
				// The selection is fetched again at run time instead of reusing the one checked in
				// isEnabled, so the presenter removes whatever is selected when the user triggers
				// the action.
				m_presenter.removeQueries(m_queryCtw.getSelectedEntries());
			});
		}

		private void initialize() {

			this.setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("removequerylistentry16"));
			// The label ends with the plain Delete key name; the remove-all item uses
			// Shift+Delete.
			this.setText(Messages.getInstance().getStaticText("AbstractQueryListView_RemoveQueryListEntryAction_Text") + Action.convertAccelerator(SWT.DEL));
			this.setToolTipText(Messages.getInstance().getStaticText("AbstractQueryListView_RemoveQueryListEntryAction_Tooltip"));
		}
	}

}
