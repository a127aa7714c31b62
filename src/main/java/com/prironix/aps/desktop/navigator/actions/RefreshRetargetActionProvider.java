/*
 * Registers a RefreshAction as the navigator's global refresh handler and appends it to the open
 * group of the context menu.
 */
package com.prironix.aps.desktop.navigator.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

public class RefreshRetargetActionProvider extends CommonActionProvider {

	private Action m_RefreshAction;

	@Override
	public void init(ICommonActionExtensionSite site) {
		ICommonViewerSite viewerSite = site.getViewSite();
		if (viewerSite instanceof ICommonViewerWorkbenchSite) {
			// Only a workbench viewer site gets the action. The two fill methods dereference it,
			// so they rely on init having taken this branch.
			m_RefreshAction = new RefreshAction();
		}
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		// RefreshAction reports itself as always enabled, so this registration always happens.
		if (m_RefreshAction.isEnabled()) {
			actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), m_RefreshAction);
		}
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		if (m_RefreshAction.isEnabled()) {
			menu.appendToGroup("group.open", m_RefreshAction); //$NON-NLS-1$
		}
	}
}
