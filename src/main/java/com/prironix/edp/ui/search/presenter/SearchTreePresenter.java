/*
 * Connects a search tree view to its model. It answers the tree content provider's structure
 * questions from the model, shows the path of a navigated element in the view and commits a
 * selected node as a search filter. It registers with the model when constructed, and dispose
 * removes that registration. A SearchTreeChangeEvent from the model makes the view rebuild.
 */
package com.prironix.edp.ui.search.presenter;

import com.prironix.edp.clientsession.requests.implementations.login.Category;
import com.prironix.edp.clientsession.requests.implementations.searchtree.TreeNode;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.ui.search.model.SearchTreeChangeEvent;
import com.prironix.edp.ui.search.model.SearchTreeModel;

public class SearchTreePresenter implements IModelChangedListener {

	private final ISearchTreeView m_View;
	private final ISearchTreeModel m_Model;
	
	public SearchTreePresenter(final ISearchTreeView view, final ISearchTreeModel model) {
		super();
		m_View = view;
		m_Model = model;
		m_Model.addChangeListener(this);
	}

	public ISearchTreeModel getInput() {
		return m_Model;
	}
	
	public Object[] getElements() {
		return m_Model.getCategories().toArray();
	}
	
	public void clearElements() {
		m_Model.clearElements();
	}

	public boolean hasChildren(final Object objElement) {
		final boolean bChildren;
		// Checks the concrete SearchTreeModel class, not the interface. Categories and nodes
		// answer from what they already hold, so unlike getChildren no server request is sent
		// here.
		if (objElement instanceof SearchTreeModel) {
			bChildren = m_Model.hasCategories();
		} else {
			if (objElement instanceof Category) {
				final Category category = (Category)objElement;
				bChildren = category.hasNodes();
			} else {
				if (objElement instanceof TreeNode) {
					final TreeNode node = (TreeNode)objElement;
					bChildren = node.hasChildren();
				} else {
					bChildren = false;
				}
			}
		}
		return bChildren;
	}
	
	public Object[] getChildren(final Object objParent) {
		final Object[] children;
		// The model root yields its categories, a category its first node level and a node its
		// next level; the last two are loaded from the server through the model.
		if (objParent instanceof SearchTreeModel) {
			children = m_Model.getCategories().toArray();
		} else {
			if (objParent instanceof Category) {
				final Category category = (Category)objParent;
				children = m_Model.getNodes(category).toArray();
			} else {
				if (objParent instanceof TreeNode) {
					final TreeNode node = (TreeNode)objParent;
					children = m_Model.getChildren(node).toArray();
				} else {
					children = new Object[0];
				}
			}
		}
		return children;
	}
	
	public void handleNavigate(final Object objElement) {
		m_View.setInfo(m_Model.getPath(objElement));
	}
	
	public void handleCommitPath(final Object curTreeNode) {
		m_Model.commitPath(curTreeNode);
	}
	
	public void dispose() {
		m_Model.removeChangeListener(this);
	}
	
	/* BEGIN IModelChangedListener */
	
	@Override
	public void modelChanged(final ModelChangeEvent evt) {
		// Other event types are ignored.
		if (evt instanceof SearchTreeChangeEvent) {
			m_View.rebuild();
		}
	}

	/* END IModelChangedListener */

}
