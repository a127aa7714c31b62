/*
 * Supplies the index entries of a SearchIndicesManager input as table rows, and an empty array for
 * any other input.
 */
package com.prironix.edp.ui.search.presenter;

import com.prironix.edp.ui.search.model.SearchIndicesManager;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class SearchIndexContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(final Object inputElement) {
		if (inputElement instanceof SearchIndicesManager) {
			final SearchIndicesManager searchIndicesUIProvider = ((SearchIndicesManager)inputElement);
			return searchIndicesUIProvider.getIndexEntries().toArray();
		}
		return new Object[0];
	}
}
