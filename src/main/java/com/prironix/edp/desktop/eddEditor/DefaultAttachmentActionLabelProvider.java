/*
 * A stateless label provider maps four DefaultAttachmentAction constants to localized texts from
 * EDDEditorMessages. It returns an empty string for anything else and never supplies an image.
 * Listener registration and disposal are no-ops, because the labels never change and no resources
 * are held.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * LabelProvider for SelectDialog for DefaultAttachmentActions
 */
public class DefaultAttachmentActionLabelProvider implements ILabelProvider {

	/**
	 * Ignored, because the provider never fires label-change events.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
		// do nothing
	}

	@Override
	public void dispose() {
		// do nothing
	}

	/**
	 * No property change on an element alters its label.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		// do nothing
	}

	@Override
	public Image getImage(Object element) {
		// Null means the viewer shows text only.
		return null;
	}

	@Override
	public String getText(Object element) {
		// Stays "" for null, for non-enum input and for constants not handled below, since
		// instanceof is false for null and the switch default leaves it unchanged.
		String strText = ""; //$NON-NLS-1$
		if (element instanceof DefaultAttachmentAction) {
			switch ((DefaultAttachmentAction) element) {
			case OPENEXTERNAL:
				strText = EDDEditorMessages.getInstance()
						.getStaticText("DefaultAttachmentActionLabelProvider_Action_OpenExternal"); //$NON-NLS-1$
				break;
			case EDITEXTERNAL:
				strText = EDDEditorMessages.getInstance()
						.getStaticText("DefaultAttachmentActionLabelProvider_Action_EditExternal"); //$NON-NLS-1$
				break;
			case DOWNLOAD:
				strText = EDDEditorMessages.getInstance()
						.getStaticText("DefaultAttachmentActionLabelProvider_Action_Download"); //$NON-NLS-1$
				break;
			case EDITDETAILEDITOR:
				strText = EDDEditorMessages.getInstance()
						.getStaticText("DefaultAttachmentActionLabelProvider_Action_EditDetailEditor"); //$NON-NLS-1$
				break;
			// Any other constant keeps the empty label, which also affects how
			// DefaultAttachmentActionContentProvider sorts and deduplicates it.
			default:
				break;
			}
		}
		return strText;
	}

}
