/*
 * Check-box action that shows or hides the technical element-name column in the editor. run reads
 * the stored element-name preference, stores its negation, applies that value to the editor column
 * and sets the check mark accordingly, keeping preference, editor and check mark consistent.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ShowTechnicalNameColAction extends AbstractEditorAction
{
	/**
	 * Shared preference singleton from which the column's persisted visibility is read and to
	 * which it is written.
	 */
	private final EDPDesktopPreferenceStore m_edpStore;
	
	public ShowTechnicalNameColAction(StructuredDocumentEditor editor) 
	{
		super(editor, false, false);
		m_edpStore = EDPDesktopPreferenceStore.getInstance();
	}

	@Override
	public void run() 
	{
		if(m_Editor != null)
		{
			// The preference is the source of truth; the new visibility is always its stored value
			// negated, regardless of the check mark.
			boolean bIsElementNameShown = m_edpStore.getShowEditorElementName();
			m_edpStore.setShowEditorElementName(!bIsElementNameShown);
			m_Editor.toggleTechnicalNameCol(!bIsElementNameShown);
			// Keeps the check mark in step with the value just stored and applied.
			setChecked(!bIsElementNameShown);
		}
	}
	
	@Override
	public int getStyle() 
	{
		return Action.AS_CHECK_BOX;
	}
	
	@Override
	public String getText() {	
		return Messages.getInstance().getStaticText("ShowTechnicalNameColAction_actiontext"); ////$NON-NLS-1$
	}

	@Override
	public String getToolTipText() {	
		return Messages.getInstance().getStaticText("ShowTechnicalNameColAction_actiontooltip"); ////$NON-NLS-1$
	}

	@Override
	public ImageDescriptor getImageDescriptor() 
	{
		return EDPImageRegistry.getInstance().getImageDescriptor("ShowTechnicalNameCol"); ////$NON-NLS-1$
	}
}
