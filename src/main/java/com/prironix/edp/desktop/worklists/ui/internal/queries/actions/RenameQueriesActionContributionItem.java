/*
 * Provides the contribution item that renames selected entries of a query list and is shown only
 * for the custom query list. The constructor decides visibility once, from the presenter's list
 * key, so for any other key the item stays hidden unless setVisible is called again later. The
 * private Action asks the presenter whether renaming is allowed for the current selection. When
 * run, it hands that selection to renameQueries under a busy cursor.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.actions;

import com.prironix.edp.commons.worklists.model.QueryListKey;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListPresenter;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Special ContributionItem for type-save passing of RenameQueriesAction.
 */
public final class RenameQueriesActionContributionItem extends ActionContributionItem
{

	public RenameQueriesActionContributionItem(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter)
	{
		super(new RenameQueriesAction(queryCtw, presenter));
		// Evaluated only here: a presenter keyed QUERYLIST_HISTORY yields false and the item is
		// hidden, while QUERYLIST_CUSTOM shows it.
		this.setVisible(presenter.getQueryListKey() == QueryListKey.QUERYLIST_CUSTOM);
	}

	/**
	 * The RenameQueriesAction.
	 */
	private final static class RenameQueriesAction extends Action {

		private final AbstractQueryListView.QueryCTW m_queryCtw;
		private final AbstractQueryListPresenter m_presenter;

		public RenameQueriesAction(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter) {
			this.m_queryCtw = queryCtw;
			this.m_presenter = presenter;

			initialize();
		}

		@Override
		public boolean isEnabled() {
			// The presenter decides enablement for the selection at the moment of the call.
			return this.m_presenter.isRenameQueriesEnabled(m_queryCtw.getSelectedEntries());
		}

		@Override
		public void run() {
			
			BusyIndicator.showWhile(m_queryCtw.getShell().getDisplay(), () -> {
				// The selection is read inside the lambda, so renameQueries gets the entries
				// selected when the action runs.
				m_presenter.renameQueries(m_queryCtw.getSelectedEntries());
			});
		}

		private void initialize() {
			this.setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("editqueryname16"));
			// The name of the F2 key is appended to the label.
			this.setText(Messages.getInstance().getStaticText("AbstractQueryListView_RenameSearchNameAction_Text") + Action.convertAccelerator(SWT.F2));
			this.setToolTipText(Messages.getInstance().getStaticText("AbstractQueryListView_RenameSearchNameAction_Tooltip"));
		}
	}
}
