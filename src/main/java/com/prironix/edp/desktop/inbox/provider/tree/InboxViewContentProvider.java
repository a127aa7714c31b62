/*
 * Lazy content provider that feeds the inbox tree viewer from the shared inbox model singleton,
 * fetching each child only when the viewer asks for it by index. The viewer passed to inputChanged
 * is kept and used by both update callbacks, so inputChanged must have run with a TreeViewer
 * before any update. Any non-node parent or element stands for the tree's input and is mapped to
 * the model's root level.
 */
package com.prironix.edp.desktop.inbox.provider.tree;

import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.desktop.inbox.provider.InboxModel;

import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Represents the content of the tree
 *
 */
public class InboxViewContentProvider implements ILazyTreeContentProvider
{
	/**
	 * Set only by inputChanged; it is null when the viewer is not a TreeViewer.
	 */
	private TreeViewer m_Viewer;

    @Override
    public void dispose()
    {
    }

    @Override
	public void inputChanged(Viewer viewer, Object objOldInput, Object objNewInput)
    {
		if(viewer instanceof TreeViewer)
			m_Viewer = (TreeViewer) viewer;
		else
			m_Viewer = null;
	}

    @Override
    public void updateElement(Object objParent, int iIndex)
    {
    	IDynDataNodeInfo requestedNodeInfo = null;
    	try
        {
    		// A non-node parent is the tree input, so the model is asked for the root node at this
    		// index by passing a null parent.
    		if(objParent instanceof IDynDataNodeInfo)
    			requestedNodeInfo = InboxModel.getInstance().getElement((IDynDataNodeInfo)objParent, iIndex);
    		else
    			requestedNodeInfo = InboxModel.getInstance().getElement(null, iIndex);
            
        } catch (InboxModel.BadResponseException e)
        {
        	/* element stays null and is shown as missing */
        }
    	// After a model failure the slot is filled with null and given 0 children. The label
    	// provider shows such rows with a missing-element text.
    	m_Viewer.replace(objParent, iIndex, requestedNodeInfo);
    	int iChildCount = requestedNodeInfo==null?0:requestedNodeInfo.getChildCount();
    	m_Viewer.setChildCount(requestedNodeInfo, iChildCount);
    }


    @Override
    public void updateChildCount(Object objElement, int iCurrentChildCount)
    {
    	// A node reports its own child count. Anything else is the input, whose children are the
    	// model's root nodes.
    	if(objElement instanceof IDynDataNodeInfo)
    	{
    		int iChildCount = ((IDynDataNodeInfo)objElement).getChildCount();
    		m_Viewer.setChildCount(objElement, iChildCount);
    	}
    	else
    		m_Viewer.setChildCount(objElement, InboxModel.getInstance().getRootNodeCount());
    }

	@Override
	public Object getParent(Object objElement)
	{
		// Non-node elements, including the input, have no parent.
		if(objElement instanceof IDynDataNodeInfo)
			return ((IDynDataNodeInfo)objElement).getParent();
		return null;
	}
}
