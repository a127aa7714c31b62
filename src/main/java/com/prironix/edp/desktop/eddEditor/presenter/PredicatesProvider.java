package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Displays a list of predicates from the currently edited predicate form on the <code>PredicatesDialog</code>.
 * 
 *
 */
public class PredicatesProvider implements IStructuredContentProvider,
		ITableLabelProvider {

	/** List of registered listeners */
	private final List<ILabelProviderListener> m_Listeners = 
		new ArrayList<ILabelProviderListener>();
	
	/** Count of predicates to show */
	private int m_iItemCount;

	/** Filter string */
	private String m_strFilter = "";

	/**
	 * Retrieves the number of predicates to show.
	 * @return The number of predicates to show.
	 */
	public int getItemCount() {
		return m_iItemCount;
	}

	/**
	 * Not defined
	 */
	public void dispose() {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(final Viewer viewer, final Object oldInput,
			final Object newInput) {
		
		PredicateManager predicateManager = null;

		if (newInput instanceof PredicateManager) {
			predicateManager = (PredicateManager) newInput;
		} else if (oldInput instanceof PredicateManager) {
			predicateManager = (PredicateManager) newInput;
		}

		if (null != predicateManager) {
			// The count is a snapshot taken when the input is set. Later changes to the manager
			// are not reflected until the input is set again.
			m_iItemCount = predicateManager.getNamedPredicates().size();
		} else {
			m_iItemCount = 0;
		}
	}

	/**
	 * Retrieves all predicates from the currently selected predicate manager.
	 * @param inputElement Input element for the viewer
	 * @return List of predicates matching the selected filter, or all
	 * predicates, if no filter is currently set.
	 */
	public Object[] getElements(final Object inputElement) {
		final Object[] predicates;

		if (inputElement instanceof PredicateManager) {
			final PredicateManager predicateManager = (PredicateManager) inputElement;
			final Set<NamedPredicateWrapper> predicatesSet =
				predicateManager.getNamedPredicates();
			
			// An empty filter lists every predicate. Matching is a case-insensitive substring test
			// on the name, e.g. "adm" matches "IsAdmin".
			if (!m_strFilter.isEmpty()) {
				/** 
				 * List containing all elements
				 */
				final Set<NamedPredicateWrapper> filteredPredicates = 
					new HashSet<NamedPredicateWrapper>(predicatesSet);
								
				for (NamedPredicateWrapper namedPredicate : predicatesSet) {
					if (!namedPredicate.getName().toLowerCase().contains(m_strFilter.toLowerCase())) {
						filteredPredicates.remove(namedPredicate);
					}
				}
				
				// Taken from a HashSet, so the array has no defined order.
				predicates = filteredPredicates.toArray();
			} else {
				predicates = predicatesSet.toArray();
			}
		} else {
			predicates = new Object[0];
		}

		return predicates;
	}

	/**
	 * Listeners are stored, but this class never notifies them.
	 */
	public void addListener(final ILabelProviderListener listener) {
		m_Listeners.add(listener);
	}

	/**
	 * Sets a name based filter criteria that is applied to the list of this
	 * provider.
	 * 
	 * @param strFilter
	 *            Filter criteria to apply
	 */
	public void setFilter(final String strFilter) {
		m_strFilter = strFilter;
	}

	public boolean isLabelProperty(final Object element, final String property) {
		return false;
	}

	public void removeListener(final ILabelProviderListener listener) {
		m_Listeners.remove(listener);
	}

	public String getColumnText(final Object element, final int columnIndex) {
		String strText = "";

		if (element instanceof NamedPredicateWrapper) {
			final NamedPredicateWrapper predicate = (NamedPredicateWrapper) element;

			// Only column 0 shows text (the predicate name); every other column is empty.
			if (0 == columnIndex) {
				strText = predicate.getName();
			}
		}

		return strText;
	}

	public Image getColumnImage(final Object element, final int columnIndex) {
		return null;
	}
}
