/*
 * Builds the right-click menu for a GEF viewer by adding the standard action groups and putting
 * the delete and rename actions from the editor's action registry into the edit group. The
 * registry is held weakly, and once it has been collected the menu is left without entries.
 */
package com.prironix.edp.desktop.va.editors;

import java.lang.ref.WeakReference;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;

public class AppContextMenuProvider extends ContextMenuProvider {

    /**
     * A weak reference means this provider never keeps the editor's action registry alive on its
     * own.
     */
    private final WeakReference<ActionRegistry> m_ActionRegistry;

    public AppContextMenuProvider(final EditPartViewer viewer, final ActionRegistry registry) {
        super(viewer);
        this.m_ActionRegistry = new WeakReference<>(registry);
    }

    @Override
    public void buildContextMenu(final IMenuManager menu) {
        final ActionRegistry actionRegistry = this.m_ActionRegistry.get();
        if (actionRegistry != null) {
            GEFActionConstants.addStandardActionGroups(menu);
            // Both actions are looked up by their workbench ids on every menu build, so whatever
            // is registered under those ids at that moment is shown.
            IAction deleteAction = actionRegistry.getAction(ActionFactory.DELETE.getId());
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, deleteAction);
            IAction renameAction = actionRegistry.getAction(ActionFactory.RENAME.getId());
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, renameAction);
        }
    }
}
