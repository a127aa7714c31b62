/*
 * Publishes the active editor's refresh action as the workbench's global Refresh handler each time
 * an editor becomes active, so the shared Refresh command reaches that editor.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.actions;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.IdentifierSourcesEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

/******************************************************************************
 * CLASS
 * IdentifierSourcesActionBarContributor
 *
 * USAGE
 * This contributor stores and removes actions to the action bars.
 *
 *****************************************************************************/
public class IdentifierSourcesActionBarContributor extends EditorActionBarContributor
{

  private static final String NETWORKING_EDITOR_REFRESH_ACTION_ID = ActionFactory.REFRESH.getId();

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.ui.part.EditorActionBarContributor#setActiveEditor(org.eclipse.ui.IEditorPart)
   */
  @Override
  public void setActiveEditor(IEditorPart targetEditor)
  {
    IActionBars actionBars = getActionBars();
    // Handlers left by the previously active editor are dropped first, so any editor of another
    // type leaves Refresh without a handler.
    actionBars.clearGlobalActionHandlers();

    if (targetEditor instanceof IdentifierSourcesEditor)
    {
      IdentifierSourcesEditor editor = (IdentifierSourcesEditor) targetEditor;
      IAction refreshAction = editor.getGlobalActionByID(NETWORKING_EDITOR_REFRESH_ACTION_ID);
      // If the editor supplies no refresh action, no handler is set.
      if (refreshAction != null)
      {
        actionBars.setGlobalActionHandler(NETWORKING_EDITOR_REFRESH_ACTION_ID, refreshAction);
      }
    }
  }
}
