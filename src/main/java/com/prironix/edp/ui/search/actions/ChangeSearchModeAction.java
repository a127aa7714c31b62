/*
 * Menu action that switches a search view to one fixed search term type, showing as a radio item
 * whose label, tooltip and icon come from the view's mode data for that type. When run, it copies
 * its own tooltip and icon onto the shared drop-down action, so the drop-down shows the chosen
 * mode. It then hands the term type to the view.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.clientsession.requests.implementations.search.SpecifyTerm;
import com.prironix.edp.ui.search.view.SearchView;

import java.lang.ref.WeakReference;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ChangeSearchModeAction extends Action {

	/**
	 * Held weakly so the action does not keep a closed view alive. Once the view is gone, every
	 * getter returns null and run does nothing.
	 */
	private final WeakReference<SearchView>	m_SearchViewRef;
	private final SpecifyTerm				m_SearchMode;
	private final Action					m_DropDownMenuAction;

	/**
	 * Constructor
	 * 
	 * @param searchView         parent view
	 * @param searchMode         search term type, never <code>null</code>
	 * @param dropDownMenuAction drop down action, will be updated if this action
	 *                           is run
	 */
	public ChangeSearchModeAction(final SearchView searchView, final SpecifyTerm searchMode, Action dropDownMenuAction) {
		super();
		m_SearchViewRef = new WeakReference<SearchView>(searchView);
		m_SearchMode = searchMode;
		m_DropDownMenuAction = dropDownMenuAction;
	}

	@Override
	public void run() {
		final SearchView searchView = m_SearchViewRef.get();
		if (searchView != null) {
			// These come from this action's own getters, so the drop-down takes the mode's current
			// tooltip and icon.
			m_DropDownMenuAction.setToolTipText(getToolTipText());
			m_DropDownMenuAction.setImageDescriptor(getImageDescriptor());
			searchView.setSpecifyTerm(m_SearchMode);
		}
	}

	@Override
	public String getText() {
		final SearchView searchView = m_SearchViewRef.get();
		if (searchView == null) {
			return null;
		}

		return searchView.getSearchModeData(m_SearchMode).getLabel();
	}

	@Override
	public String getToolTipText() {
		final SearchView searchView = m_SearchViewRef.get();
		if (searchView == null) {
			return null;
		}

		return searchView.getSearchModeData(m_SearchMode).getTooltip();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		final SearchView searchView = m_SearchViewRef.get();
		if (searchView == null) {
			return null;
		}

		return searchView.getSearchModeData(m_SearchMode).getImageDescriptor();
	}

	@Override
	public int getStyle() {
		return AS_RADIO_BUTTON;
	}
}
