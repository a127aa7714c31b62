/*
 * Provides the contribution item that copies selected entries of the history query list. The item
 * is visible only when the presenter's list key is QUERYLIST_HISTORY. Visibility is fixed in the
 * constructor, while enablement and the save itself are handed to the presenter, each time with
 * the view's current selection.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.actions;

import com.prironix.edp.commons.worklists.model.QueryListKey;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListPresenter;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Special ContributionItem for type-save passing of SaveQueriesAction.
 */
public final class SaveQueriesActionContributionItem extends ActionContributionItem {

	public SaveQueriesActionContributionItem(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter) {
		super(new SaveQueriesAction(queryCtw, presenter));
		// Reads the key only once: a presenter keyed QUERYLIST_CUSTOM gets a hidden item, the
		// mirror of the rename item, which appears only for that list.
		this.setVisible(presenter.getQueryListKey() == QueryListKey.QUERYLIST_HISTORY);
	}

	/**
	 * The SaveQueriesAction.
	 */
	private static final class SaveQueriesAction extends Action {

		private final AbstractQueryListView.QueryCTW m_queryCtw;
		private final AbstractQueryListPresenter m_presenter;

		public SaveQueriesAction(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter) {
			this.m_queryCtw = queryCtw;
			this.m_presenter = presenter;

			initialize();
		}

		@Override
		public boolean isEnabled() {
			return this.m_presenter.isSaveQueriesEnabled(m_queryCtw.getSelectedEntries());
		}

		@Override
		public void run() {
			BusyIndicator.showWhile(m_queryCtw.getShell().getDisplay(), () -> {
				// The busy cursor covers the whole saveQueries call, which runs synchronously on
				// the UI thread.
				m_presenter.saveQueries(m_queryCtw.getSelectedEntries());
			});
		}

		private void initialize() {

			this.setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("addquerylistentries16"));
			// Unlike the other query actions, this label has no key name appended.
			this.setText(Messages.getInstance().getStaticText("AbstractQueryListView_CopyEntries_Text"));
			this.setToolTipText(Messages.getInstance().getStaticText("AbstractQueryListView_CopyEntries_Tooltip"));
		}
	}
}
