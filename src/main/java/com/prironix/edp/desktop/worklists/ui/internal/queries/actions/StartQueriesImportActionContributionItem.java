/*
 * Provides the contribution item that starts importing query lists. Its private Action holds only
 * the presenter, and neither the enabled check nor the work takes a selection. run calls the
 * presenter directly, without a busy cursor.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.actions;

import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListPresenter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * Special ContributionItem for type-save passing of StartQueriesImportAction.
 */
public final class StartQueriesImportActionContributionItem extends ActionContributionItem
{

	public StartQueriesImportActionContributionItem(AbstractQueryListPresenter presenter)
	{
		super(new StartQueriesImportAction(presenter));
	}

	private final static class StartQueriesImportAction extends Action {

		private final AbstractQueryListPresenter m_presenter;

		public StartQueriesImportAction(AbstractQueryListPresenter presenter)
		{
			this.m_presenter = presenter;
			initialize();
		}

		@Override
		public boolean isEnabled() {
			return m_presenter.isStartQueriesImportEnabled();
		}

		@Override
		public void run() {
			// Called straight on the UI thread with no BusyIndicator, so the cursor is not changed
			// here.
			m_presenter.startQueriesImport();
		}

		private void initialize() {

			// The icon comes from the Eclipse workbench's internal image registry, under its
			// import wizard key, rather than from WorklistsImageRegistry.
			this.setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_IMPORT_WIZ"));
			// MOD1 is Ctrl, or Command on macOS, so the label ends with the key name for Ctrl+I.
			this.setText(Messages.getInstance().getStaticText("AbstractQueryListView_ImportQueryListActiveSelectionAction_Text") + Action.convertAccelerator(SWT.MOD1 | 'I'));
			this.setToolTipText(Messages.getInstance().getStaticText("AbstractQueryListView_ImportQueryListActiveSelectionAction_Tooltip"));
		}
	}
}
