package com.prironix.commons.ui.util;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

/**
 * An action contribution item whose widget carries a component key ("TEST_COMP_NAME"), so GUI
 * tests can find the tool item or menu item.
 */
public class IdentifiableActionContributionItem extends ActionContributionItem {

	/** name of the widget data that holds the component key */
	private static final String TEST_COMP_NAME = "TEST_COMP_NAME"; //$NON-NLS-1$

	private final String m_strComponentKey;

	/**
	 * @param action          the action
	 * @param strComponentKey the component key of the created widget
	 */
	public IdentifiableActionContributionItem(IAction action, String strComponentKey) {
		super(action);
		m_strComponentKey = strComponentKey;
	}

	@Override
	public void fill(ToolBar parent, int iIndex) {
		super.fill(parent, iIndex);
		setKey();
	}

	@Override
	public void fill(Menu parent, int iIndex) {
		super.fill(parent, iIndex);
		setKey();
	}

	private void setKey() {
		if (getWidget() != null) {
			getWidget().setData(TEST_COMP_NAME, m_strComponentKey);
		}
	}
}
