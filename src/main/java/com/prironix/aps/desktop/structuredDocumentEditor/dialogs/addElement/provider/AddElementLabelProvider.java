package com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.provider;

import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElement;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Texts of the element table in the add element dialog: column 0 the target (the node the
 * element is added to), column 1 the icon (painted by the dialog itself), column 2 the label and
 * column 3 the technical name of the element.
 */
public class AddElementLabelProvider extends LabelProvider implements ITableLabelProvider
{
	@Override
	public Image getColumnImage(Object element, int iColumnIndex)
	{
		return null;
	}

	@Override
	public String getColumnText(Object element, int iColumnIndex)
	{
		if (!(element instanceof RepeatableElement))
			return ""; //$NON-NLS-1$
		RepeatableElement ele = (RepeatableElement) element;
		switch (iColumnIndex)
		{
			case 0:
				return ele.getParent() != null ? ele.getParent().getLabel() : ""; //$NON-NLS-1$
			case 2:
				return ele.getElement().getLabel();
			case 3:
				return ele.getElement().getQName();
			default:
				return ""; //$NON-NLS-1$
		}
	}
}
