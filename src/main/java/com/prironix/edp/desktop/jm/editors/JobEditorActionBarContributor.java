/*
 * Puts a protocol menu in the workbench menu bar that follows the active editor. On each editor
 * switch, the menu added last time is removed. A new menu is built only when the new editor is a
 * JobEditor, and then it is inserted before Help. It holds an export action and two delete
 * actions, each bound to that editor.
 */
package com.prironix.edp.desktop.jm.editors;

import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.actions.DeleteProtocolsAction;
import com.prironix.edp.desktop.jm.actions.DeleteSpecifyProtocolsAction;
import com.prironix.edp.desktop.jm.actions.ExportProtocolAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.EditorActionBarContributor;

public class JobEditorActionBarContributor extends EditorActionBarContributor {

    public final static String PROTOCOL_MENU_ID = "com.prironix.edp.desktop.jm.menuProtocol";

    public final static String PROTOCOL_MENU_LABEL = Messages.getInstance().getStaticText("JobEditorActionBarContributor_menulabel_protocol"); //$NON-NLS-1$

    /**
     * This is the last menu that was inserted. It is kept so the next setActiveEditor call can
     * take it out of the menu bar.
     */
    private MenuManager m_CurProtocolMenu;

    @Override
    public void setActiveEditor(IEditorPart targetEditor) {
	IMenuManager menuManager = getActionBars().getMenuManager();
	// Clearing first means that switching between two job editors never leaves two protocol menus.
	// Switching to any other editor leaves no protocol menu.
	clearMenu(menuManager);
	if (targetEditor instanceof JobEditor) {
	    JobEditor jobEditor = (JobEditor) targetEditor;
	    menuManager.insertBefore(IWorkbenchActionConstants.M_HELP, createProtocolMenu(jobEditor));
	}
	// Refreshes the bars so that the removal or insertion becomes visible.
	getActionBars().updateActionBars();
    }

    private void clearMenu(IMenuManager manager) {
	if (m_CurProtocolMenu != null) {
	    manager.remove(m_CurProtocolMenu);
	}
    }

    private MenuManager createProtocolMenu(JobEditor editor) {
	m_CurProtocolMenu = new MenuManager(PROTOCOL_MENU_LABEL, PROTOCOL_MENU_ID);
	m_CurProtocolMenu.add(new ExportProtocolAction(editor));
	m_CurProtocolMenu.add(new DeleteProtocolsAction(editor));
	m_CurProtocolMenu.add(new DeleteSpecifyProtocolsAction(editor));
	return m_CurProtocolMenu;
    }
}
