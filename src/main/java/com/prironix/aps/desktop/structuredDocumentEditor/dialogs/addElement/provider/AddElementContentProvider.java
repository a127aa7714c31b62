/*
 * Feeds a JFace structured viewer from the presenter. Every request for elements ignores the
 * viewer's input object and returns the presenter's freshly computed array, so refreshing the
 * viewer re-runs the presenter's filtering.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.provider;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class AddElementContentProvider implements IStructuredContentProvider
{
	private final AddElementPresenter m_Presenter;
	
	public AddElementContentProvider(AddElementPresenter presenter)
	{
		m_Presenter = presenter;
	}

	@Override
	public Object[] getElements(Object inputElement)
	{
		return m_Presenter.getElements();
	}

	@Override
	public void dispose()
	{		
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput,
			Object newInput)
	{
	}
}
