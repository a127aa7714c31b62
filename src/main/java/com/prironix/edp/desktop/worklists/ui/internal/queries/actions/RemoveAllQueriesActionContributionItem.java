/*
 * Provides the contribution item for removing every entry of a query list. Unlike the
 * selection-based remove item, its private Action never reads the view's selection: it passes null
 * to the presenter both when asking whether it is enabled and when removing. The view is used only
 * to find the display for the busy cursor.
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
 * Special ContributionItem for type-save passing of RemoveAllQueriesAction.
 */
public final class RemoveAllQueriesActionContributionItem extends ActionContributionItem
{

	public RemoveAllQueriesActionContributionItem(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter)
	{
		super(new RemoveAllQueriesAction(queryCtw, presenter));
	}

	/**
	 * The RemoveAllQueriesAction.
	 */
	private final static class RemoveAllQueriesAction extends Action {

		private final AbstractQueryListView.QueryCTW m_queryCtw;
		private final AbstractQueryListPresenter m_presenter;

		public RemoveAllQueriesAction(AbstractQueryListView.QueryCTW queryCtw, AbstractQueryListPresenter presenter) {
			this.m_queryCtw = queryCtw;
			this.m_presenter = presenter;

			initialize();
		}

		@Override
		public boolean isEnabled() {
			// Passes null rather than the selection, so the enabled state does not follow what the
			// user has selected; how null is handled is up to the presenter.
			return this.m_presenter.isRemoveQueriesEnabled(null);
		}

		@Override
		public void run() {
			// Runs synchronously on the UI thread behind a busy cursor; here the view supplies
			// only the display.
			BusyIndicator.showWhile(m_queryCtw.getShell().getDisplay(), () -> {
				m_presenter.removeQueries(null);
			});
		}

		private void initialize() {

			this.setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("removeallquerylistentries16"));
			// MOD2 is the Shift modifier, so the label ends with the Shift+Delete key name, which
			// tells it apart from the single-entry remove item's plain Delete.
			this.setText(Messages.getInstance().getStaticText("AbstractQueryListView_RemoveAllQueryListEntriesAction_Text") + Action.convertAccelerator(SWT.MOD2 | SWT.DEL));
			this.setToolTipText(Messages.getInstance().getStaticText("AbstractQueryListView_RemoveAllQueryListEntriesAction_Tooltip"));

		}
	}
}
