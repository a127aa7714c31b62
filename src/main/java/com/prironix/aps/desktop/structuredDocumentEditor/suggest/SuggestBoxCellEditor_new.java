/*
 * Swaps the cell editor's control for a SuggestBox_new by overriding the factory method, which the
 * base constructor reaches through createControl before setItems runs.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.suggest;

import org.eclipse.swt.widgets.Composite;

/**
 * {@link SuggestBoxCellEditor} whose control is a {@link SuggestBox_new}.
 */
public class SuggestBoxCellEditor_new extends SuggestBoxCellEditor
{
	public SuggestBoxCellEditor_new(Composite cmpParent, String[] items)
	{
		super(cmpParent, items);
	}

	@Override
	protected SuggestBox createSuggestBox(Composite cmpParent, int iStyle)
	{
		return new SuggestBox_new(cmpParent, iStyle);
	}
}
