/*
 * Acts as both content provider and label provider for a JFace tree of categories and tree nodes.
 * Questions about structure go to the SearchTreePresenter, while labels are read straight from the
 * elements. Content is produced only when the viewer's input is an ISearchTreeModel, and each root
 * element is a category from the model.
 */
package com.prironix.edp.ui.search.presenter;

import com.prironix.edp.clientsession.requests.implementations.login.Category;
import com.prironix.edp.clientsession.requests.implementations.searchtree.TreeNode;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class SearchCategoryProvider implements ITreeContentProvider, ITableLabelProvider {

	private final SearchTreePresenter m_Presenter;
	private final List<ILabelProviderListener> m_Listeners;
	
	public SearchCategoryProvider(final SearchTreePresenter presenter) {
		super();
		m_Presenter = presenter;
		m_Listeners = new Vector<ILabelProviderListener>();
	}

	/* BEGIN IContentProvider */
	
	@Override
	public void inputChanged(final Viewer viewer, final Object objOldInput, final Object objNewInput) {}

	@Override
	public void dispose() {}
	
	/* END IContentProvider */
	
	/* BEGIN IStructuredContentProvider */
	
	@Override
	public Object[] getElements(final Object objInputElement) {
		Object[] elements;
		// Any other input gives an empty tree.
		if (objInputElement instanceof ISearchTreeModel) {
			elements = m_Presenter.getElements();
		} else {
			elements = new Object[0];
		}
		return elements;
	}

	/* END IStructuredContentProvider */
	
	/* BEGIN ITreeContentProvider */
	
	@Override
	public Object getParent(final Object objElement) {
		// Returns null for every element; parent links are not looked up here.
		return null;
	}

	@Override
	public boolean hasChildren(final Object objElement) {
		return m_Presenter.hasChildren(objElement);
	}

	@Override
	public Object[] getChildren(final Object objParent) {
		// Expanding a category or node goes through the model, which sends a synchronous server
		// request for that level.
		return m_Presenter.getChildren(objParent);
	}

	/* END ITreeContentProvider */
	
	/* BEGIN ITableLabelProvider */
	
	@Override
	public void addListener(final ILabelProviderListener listener) {
		// Registered listeners are only kept in this list.
		m_Listeners.add(listener);
	}

	@Override
	public void removeListener(final ILabelProviderListener listener) {
		m_Listeners.remove(listener);
	}

	@Override
	public boolean isLabelProperty(final Object objElement, final String strProperty) {
		return false;
	}

	@Override
	public String getColumnText(final Object objElement, final int iColumnIndex) {
		// The column index is ignored, so every column shows the same label; elements that are
		// neither Category nor TreeNode show an empty string.
		String strText = "";
		if (objElement instanceof Category) {
			final Category category = (Category)objElement;
			strText = category.getLabel();
		} else if (objElement instanceof TreeNode) {
			final TreeNode node = (TreeNode)objElement;
			strText = node.getLabel();
		}
		return strText;
	}

	@Override
	public Image getColumnImage(final Object objElement, final int iColumnIndex) {
		return null;
	}
	
	/* END ITableLabelProvider */
}
