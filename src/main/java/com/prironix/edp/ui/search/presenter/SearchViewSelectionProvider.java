package com.prironix.edp.ui.search.presenter;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection provider of the search view. The view shows no selectable elements, so while it is
 * active the workbench selection is empty unless a selection is set explicitly.
 */
public class SearchViewSelectionProvider implements ISelectionProvider
{
	private final ListenerList<ISelectionChangedListener> m_Listeners = new ListenerList<>();
	private ISelection m_Selection = StructuredSelection.EMPTY;

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		m_Listeners.add(listener);
	}

	@Override
	public ISelection getSelection()
	{
		return m_Selection;
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		m_Listeners.remove(listener);
	}

	@Override
	public void setSelection(ISelection selection)
	{
		m_Selection = selection == null ? StructuredSelection.EMPTY : selection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, m_Selection);
		for (ISelectionChangedListener listener : m_Listeners)
			listener.selectionChanged(event);
	}
}
