package com.prironix.edp.ui.descriptorSearch;

import com.prironix.edp.clientsession.requests.implementations.descriptors.Descriptor;
import com.prironix.edp.commons.search.ClientIndexInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * {@link IStructuredSelection} which contains {@link Descriptor} instances
 */
public class APSDescriptorSelection implements IStructuredSelection {

	/** The APS index from which descriptors were selected */
	private final ClientIndexInfo m_Index;
	/**
	 * A private copy of the caller's list in the same order; it is never null.
	 */
	private final List<Descriptor> m_Selection;
	
	/**
	 * The constructor
	 * @param index the index from which the descriptors were selected
	 * @param selection <code>null</code> is not allowed
	 * @throws IllegalArgumentException
	 */
	public APSDescriptorSelection(final ClientIndexInfo index, final List<Descriptor> selection) {
		super();
		// An empty list is accepted, null is not. The index itself is not checked and may be null.
		if (selection == null) {
			throw new IllegalArgumentException("Selection might be empty, but not -null-"); //$NON-NLS-1$
		}
		m_Index = index;
		// create a copy of the passed in list since we don't want to get
		// modifications of the selected elements from the outside
		m_Selection = new ArrayList<Descriptor>(selection);
	}

	public boolean isEmpty() {
		return m_Selection.isEmpty();
	}

	/**
	 * Null for an empty selection, as IStructuredSelection requires.
	 */
	public Descriptor getFirstElement() {
		if (m_Selection.isEmpty()) {
			return null;
		}
		return m_Selection.get(0);
	}

	public Iterator<Descriptor> iterator() {
		return m_Selection.iterator();
	}

	public int size() {
		return m_Selection.size();
	}

	public Descriptor[] toArray() {
		// A new array on each call, typed as Descriptor[].
		return m_Selection.toArray(new Descriptor[] {});
	}

	public List<Descriptor> toList() {
		// A read-only view of the internal copy, not a further copy.
		return Collections.unmodifiableList(m_Selection);
	}

	/**
	 * @return the index from which the descriptors were selected
	 */
	public ClientIndexInfo getIndex() {
		return m_Index;
	}

}
