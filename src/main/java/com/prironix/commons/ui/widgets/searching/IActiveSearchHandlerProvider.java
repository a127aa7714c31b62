package com.prironix.commons.ui.widgets.searching;

/**
 * Provides the active {@link ISearchHandler} to the {@link SearchDialog}s registered with it, e.g.
 * the handler of the active part of a workbench page.
 */
public interface IActiveSearchHandlerProvider {

	/**
	 * Registers a dialog that is given the active handler from now on.
	 */
	public void register(SearchDialog searchDialog);

	/**
	 * Unregisters a dialog.
	 */
	public void unregister(SearchDialog searchDialog);

	/**
	 * Provider for one dialog at a time: a registered dialog replaces the previous one, and
	 * {@link #provideActiveSearchHandler(ISearchHandler)} hands the handler on to it.
	 */
	public static class SingleDialogSearchHandlerProviderImpl implements IActiveSearchHandlerProvider {

		private SearchDialog m_SearchDialog;

		@Override
		public void register(SearchDialog searchDialog) {
			m_SearchDialog = searchDialog;
		}

		@Override
		public void unregister(SearchDialog searchDialog) {
			if (m_SearchDialog == searchDialog) {
				m_SearchDialog = null;
			}
		}

		/**
		 * Sets the active handler (null: none) at the registered dialog, if any.
		 */
		protected void provideActiveSearchHandler(ISearchHandler searchHandler) {
			final SearchDialog dialog = m_SearchDialog;
			if (dialog != null) {
				dialog.setActiveSearchHandler(searchHandler);
			}
		}
	}
}
