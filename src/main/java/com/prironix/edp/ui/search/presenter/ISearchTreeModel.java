/*
 * Declares what the search tree presenter needs from its model: change listening, lazily loaded
 * categories, nodes and children, and building or committing the path of a selected element.
 */
package com.prironix.edp.ui.search.presenter;

import com.prironix.edp.clientsession.requests.implementations.login.Category;
import com.prironix.edp.clientsession.requests.implementations.searchtree.TreeNode;
import com.prironix.edp.commons.common.IModelChangedListener;

import java.util.LinkedHashSet;
import java.util.List;

public interface ISearchTreeModel {

	void addChangeListener(IModelChangedListener listener);
	
	void removeChangeListener(IModelChangedListener listener);
	
	LinkedHashSet<Category> getCategories();
	
	void clearElements();
	
	boolean hasCategories();

	List<TreeNode> getNodes(Category category);

	List<TreeNode> getChildren(TreeNode node);

	void commitPath(Object curTreeNode);

	String getPath(Object objElement);
	
}
