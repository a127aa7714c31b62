/*
 * Routes the workbench's global Refresh command to the refresh action of whichever identifier
 * editor becomes active.
 */
package com.prironix.aps.desktop.dm.identifierEditor.actions;

import com.prironix.aps.desktop.dm.identifierEditor.IdentifierEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * This EditorActionBarContributor controls the global implementation of the
 * operations supported by the input, {@link IdentifierEditor}.
 * 
 */
public class IdentifierActionBarContributor extends EditorActionBarContributor {

	/**
	 * Reuses the standard workbench Refresh id, so the workbench's own Refresh command reaches the
	 * editor's action.
	 */
	private static final String IDENTIFIER_EDITOR_REFRESH_ACTION_ID = ActionFactory.REFRESH.getId();

	/*
	 * @see org.eclipse.ui.part.EditorActionBarContributor#setActiveEditor(org.eclipse.ui.IEditorPart)
	 */
	@Override
	public void setActiveEditor(IEditorPart targetEditor) {
		IActionBars actionBars = getActionBars();
		// Clearing first keeps a handler from the previous editor from staying bound when the new
		// editor is not an identifier editor or offers no refresh action.
		actionBars.clearGlobalActionHandlers();

		if (	targetEditor instanceof IdentifierEditor) {
			
			IdentifierEditor editor = (IdentifierEditor)targetEditor;
			IAction	action	=	editor.getGlobalActionByID(IDENTIFIER_EDITOR_REFRESH_ACTION_ID);
			// With no action from the editor, Refresh is left without a handler.
			if	(	action != null	) {
			    actionBars.setGlobalActionHandler(IDENTIFIER_EDITOR_REFRESH_ACTION_ID, action);
			}
		}
	}
}
