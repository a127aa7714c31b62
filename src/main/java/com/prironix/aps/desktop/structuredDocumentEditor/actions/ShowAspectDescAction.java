/*
 * Check-box action that shows or hides the editor's aspect-description row, persisted as the
 * editor-footer preference. run reads the stored flag, stores its negation, applies it to the
 * editor row and mirrors it in the check mark, so all three stay in step after each click.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ShowAspectDescAction extends AbstractEditorAction
{
	/**
	 * Shared preference singleton holding the footer on/off value across editors.
	 */
	private final EDPDesktopPreferenceStore m_edpStore;
	
	public ShowAspectDescAction(StructuredDocumentEditor editor) 
	{
		super(editor, false, false);
		m_edpStore = EDPDesktopPreferenceStore.getInstance();
	}

	@Override
	public void run() 
	{
		if(m_Editor != null)
		{
			// The new state is derived from the stored flag, not from isChecked; a stored true
			// becomes false in store, editor and check mark alike.
			boolean bIsEditorFooterShown = m_edpStore.getShowEditorFooter();
			m_edpStore.setShowEditorFooter(!bIsEditorFooterShown);
			m_Editor.toggleAspectDescRow(!bIsEditorFooterShown);
			// Explicitly syncs the check mark with the value just written.
			setChecked(!bIsEditorFooterShown);
		}
	}
	
	@Override
	public int getStyle() 
	{
		return Action.AS_CHECK_BOX;
	}
	
	@Override
	public String getText()	{		
		return Messages.getInstance().getStaticText("ShowAspectDescAction_actiontext"); ////$NON-NLS-1$
	}

	@Override
	public String getToolTipText() {		
		return Messages.getInstance().getStaticText("ShowAspectDescAction_actiontooltip"); ////$NON-NLS-1$
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return EDPImageRegistry.getInstance().getImageDescriptor("ShowDescRow"); ////$NON-NLS-1$
	}
}
