/*
 * Declares what an access control editor view offers its presenter: the node tree viewer, refresh
 * calls, new node and group data, the read, write, modify and delete flags, removal prompts and
 * dirty notification.
 */
package com.prironix.edp.desktop.um.presenter;

import org.eclipse.jface.viewers.TreeViewer;

public interface IAccessControlEditor
{
	public TreeViewer getNodesViewer();

	public void refreshNodeOperations();

	public Object getNewNodeData();

	public boolean confirmRemoveNode();

	public boolean isMayRead();

	public boolean isMayWrite();

	public boolean isMayModify();

	public boolean isMayDelete();

	public void refresh();

	public Object[] getNewNodeGroups();

	public boolean confirmRemoveNodeGroup();

	public boolean confirmRemoveNodeGroups();
	
	public void fireDirtyChange();
}
