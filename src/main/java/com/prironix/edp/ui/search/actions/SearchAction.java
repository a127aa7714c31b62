/*
 * Toolbar action that starts a search in the given view. Its tooltip and icon switch between plain
 * and refined variants according to the shared search model's improved-search flag.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.search.SearchviewMessages;
import com.prironix.edp.ui.search.model.SearchModel;
import com.prironix.edp.ui.search.view.SearchView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class SearchAction extends Action {

	private final SearchView	m_SearchView;

	public SearchAction(final SearchView searchView) {
		super();
		m_SearchView = searchView;
	}

	@Override
	public void run() {
		// The view decides what to search; this action only forwards the request.
		m_SearchView.executeSearch();
	}

	/**
	 * Computed on every call rather than stored, so it reflects the flag at the time of the call.
	 */
	@Override
	public String getToolTipText() {
		if (SearchModel.getInstance().isImprovedSearch()) {
			return SearchviewMessages.getInstance()
					.getStaticText("SearchView_buttonlabel_searchrefined"); //$NON-NLS-1$
		}
		return SearchviewMessages.getInstance()
				.getStaticText("SearchView_buttonlabel_search"); //$NON-NLS-1$
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		if (SearchModel.getInstance().isImprovedSearch()) {
			return UIImageRegistry.getInstance().getImageDescriptor("viewsearchexecuterefinedbutton"); //$NON-NLS-1$
		}
		return UIImageRegistry.getInstance().getImageDescriptor("viewsearchexecutebutton"); //$NON-NLS-1$
	}

}
