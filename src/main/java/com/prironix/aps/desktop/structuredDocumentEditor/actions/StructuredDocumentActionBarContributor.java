/*
 * Wires editor-provided actions into the workbench's global action slots and adds a selection
 * display to the status line. contributeToStatusLine creates the status item, and setActiveEditor
 * later points it at each activated StructuredDocumentEditor, so the status-line call must run
 * first. On each editor switch all global handlers are cleared and re-registered from a fixed list
 * of IDs: an editable structured editor supplies all of them, a read-only one only a subset, and a
 * LinkedBrowserEditor every action it returns.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.StatuslineTableSelectionStatusItem;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Contributes the global action handlers and the status line items for e.g. the {@link StructuredDocumentEditor}.
 * 
 */
public class StructuredDocumentActionBarContributor extends EditorActionBarContributor 
{
	public static final String GROUPMARKER_STRUCTUREDDOCUMENT = "stuctureddocument.ext"; ////$NON-NLS-1$
	
	/**
	 * IDs probed on each activation; an editor returning null for an ID simply leaves that global
	 * slot without a handler.
	 */
	private static final String[] DOC_EDITOR_ACTION_IDS = {ActionFactory.COPY.getId(), 
															ActionFactory.CUT.getId(), 
															ActionFactory.PASTE.getId(), 
															ActionFactory.REFRESH.getId(),
															ActionFactory.FIND.getId(),
															"com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction", ////$NON-NLS-1$
															"com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction", ////$NON-NLS-1$
															ActionFactory.PRINT.getId(),
															"com.prironix.aps.desktop.structuredDocumentEditor.actions.CopyValue", ////$NON-NLS-1$
															"com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveCloseAndOpenNewAction"}; ////$NON-NLS-1$
	
	private StatuslineTableSelectionStatusItem m_EditorSelectionStatuslineContribution;

	public StructuredDocumentActionBarContributor() 
	{
		super();
	}
	
	@Override
	public void setActiveEditor(IEditorPart targetEditor)
	{
		// Clearing first keeps handlers of the previous editor from staying bound when the new
		// editor lacks an action or is of another type.
		IActionBars actionBars = getActionBars();

		// Clear all global handlers.
		actionBars.clearGlobalActionHandlers();
		
		// Register the global actions of the editor.
		if(targetEditor instanceof StructuredDocumentEditor)
		{
			StructuredDocumentEditor docEditor = (StructuredDocumentEditor)targetEditor;
			for(int iIndex = 0; iIndex < DOC_EDITOR_ACTION_IDS.length; iIndex++)
			{
				String strDocEditorActionID = DOC_EDITOR_ACTION_IDS[iIndex];
				IAction action = docEditor.getGlobalActionByID(strDocEditorActionID);
				if (action != null) 
				{
					// Read-only example: COPY, CUT, PASTE, PRINT and CopyValue are skipped, while
					// REFRESH, FIND, SaveCloseAndOpenNew, CreateAsTemplate and DuplicateDocument
					// are still registered.
					if(docEditor.isEditable())
						actionBars.setGlobalActionHandler(strDocEditorActionID, action);
					else
					{
						//a read-only editor only gets the actions that don't modify the document
						if(strDocEditorActionID.equals(ActionFactory.REFRESH.getId()))
							actionBars.setGlobalActionHandler(strDocEditorActionID, action);
						else if(strDocEditorActionID.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveCloseAndOpenNewAction")) ////$NON-NLS-1$
							actionBars.setGlobalActionHandler(strDocEditorActionID, action);
						else if(strDocEditorActionID.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction")) ////$NON-NLS-1$
							actionBars.setGlobalActionHandler(strDocEditorActionID, action);
						else if(strDocEditorActionID.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction")) ////$NON-NLS-1$
							actionBars.setGlobalActionHandler(strDocEditorActionID, action);
						else if(strDocEditorActionID.equals(ActionFactory.FIND.getId()))
							actionBars.setGlobalActionHandler(strDocEditorActionID, action);
					}					
				}
			}

			// Relies on contributeToStatusLine having created the item first; the field is null
			// before that.
			m_EditorSelectionStatuslineContribution.setProvider(docEditor);
		}
		else if(targetEditor instanceof LinkedBrowserEditor)
		{
			LinkedBrowserEditor browserEditor = (LinkedBrowserEditor)targetEditor;
			for(int i=0; i<DOC_EDITOR_ACTION_IDS.length; i++) 
			{
				IAction action = browserEditor.getGlobalActionByID(DOC_EDITOR_ACTION_IDS[i]);
				if (action != null) 
					actionBars.setGlobalActionHandler(DOC_EDITOR_ACTION_IDS[i], action);
			}
			// Only this branch calls updateActionBars, pushing the newly registered handlers to
			// the workbench UI.
			actionBars.updateActionBars();
		}
	}

	@Override
	public void contributeToStatusLine(IStatusLineManager statusLineManager)
	{
		// A fresh item per call; setActiveEditor later hands it the active structured editor as
		// its provider.
		m_EditorSelectionStatuslineContribution = new StatuslineTableSelectionStatusItem();
		
		// prepend the selection display
		statusLineManager.appendToGroup("BEGIN_GROUP", m_EditorSelectionStatuslineContribution); ////$NON-NLS-1$
		// The separator and then a blank filler are appended to the same group, so they follow the
		// selection item in that order.
		Separator sep = new Separator();
		sep.setVisible(true);
		statusLineManager.appendToGroup("BEGIN_GROUP", sep); ////$NON-NLS-1$
		
		StatusLineContributionItem filler = new StatusLineContributionItem("fillerID", SWT.DEFAULT);  ////$NON-NLS-1$
		filler.setText(" "); ////$NON-NLS-1$
		statusLineManager.appendToGroup("BEGIN_GROUP", filler); ////$NON-NLS-1$
	}
}
