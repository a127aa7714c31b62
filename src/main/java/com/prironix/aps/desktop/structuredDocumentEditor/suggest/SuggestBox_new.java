package com.prironix.aps.desktop.structuredDocumentEditor.suggest;

import com.prironix.aps.desktop.singlemedia.IComboListSelectionListener;

import org.eclipse.swt.widgets.Composite;

/**
 * {@link SuggestBox} for the editing strategies of the alternative editor, which hand in the
 * listener type of their own package.
 */
public class SuggestBox_new extends SuggestBox
{
	public SuggestBox_new(Composite cmpParent, int iStyle)
	{
		super(cmpParent, iStyle);
	}

	public void setListSelectionListener(final com.prironix.aps.desktop.singlemedia_new.IComboListSelectionListener listener)
	{
		setListSelectionListener(listener == null ? null : new IComboListSelectionListener()
		{
			@Override
			public void listSelectionAppeared(String strSelection)
			{
				listener.listSelectionAppeared(strSelection);
			}

			@Override
			public void suggestSelected()
			{
				listener.suggestSelected();
			}

			@Override
			public void listOpened()
			{
				listener.listOpened();
			}
		});
	}
}
