package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.AccessControlAllocator;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the ACA root nodes and processes UI interactions within the tree viewer.
 *
 */
public class NodesProvider extends ColumnLabelProvider implements ILazyTreeContentProvider {

	/** The tree viewer instance. */
	private TreeViewer m_Viewer;
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The cast means only a TreeViewer can use this provider. The stored viewer is the one
		// that later calls to replace and setChildCount act on.
		this.m_Viewer = (TreeViewer)viewer;
	}
	
	@Override
	public Object getParent(Object objElement) {
		Object objParent = null;
		// Anything other than an allocator has no parent here, so the presenter at the root and
		// any unknown element return null.
		if (objElement instanceof final AccessControlAllocator acAllocator) {
			objParent = acAllocator.getParentACAllocator();
		}
		return objParent;
	}

	/**
	 * Loads the tree viewer's child element.
	 * 
	 * @param objParent
	 *            the element's parent
	 * @param iIndex
	 *            the element's index
	 */
	public void updateElement(final Object objParent, final int iIndex) {
	    
		// The root of our tree will be an access control presenter. Each node of the tree can either
		// be directly represented by the viewed presenter or by a child of a node. 
		if(objParent instanceof AccessControlPresenter) {
			
            AccessControlPresenter presenter = (AccessControlPresenter)objParent;
			
			AccessControlAllocator rootACAllocator = presenter.getRootACAllocator();
			
			// In our case, we are using a shared presenter, so we can only set one element
			m_Viewer.replace(presenter, iIndex, rootACAllocator);
		    // The child count is set right after the replace so the lazy tree knows whether to
		    // show an expander, without loading the grandchildren.
		    updateChildCount(rootACAllocator, rootACAllocator.getNumChildACAllocators());
			
		} else if(objParent instanceof AccessControlAllocator) {

			AccessControlAllocator parentACAllocator = (AccessControlAllocator)objParent;
			AccessControlAllocator childACAllocator = parentACAllocator.getChildACAllocator(iIndex);
			 		
			// A null child leaves the item at this index as it was.
			if(childACAllocator != null) {
				m_Viewer.replace(parentACAllocator, iIndex, childACAllocator);
				updateChildCount(childACAllocator, childACAllocator.getNumChildACAllocators());
			}
		}
	}
	
	@Override
	public void updateChildCount(Object objElement, int iCurrentChildCount) {

		if(objElement instanceof AccessControlPresenter) {
			// The presenter always has exactly one child, its root allocator, and the passed count
			// is ignored. This matches updateElement, which only ever puts the root allocator at
			// the given index.
			m_Viewer.setChildCount(objElement, 1);

		} else if(objElement instanceof AccessControlAllocator) {
			m_Viewer.setChildCount(objElement, iCurrentChildCount);

		} else {
			// Every other element is shown as a leaf.
			m_Viewer.setChildCount(objElement, 0);
		}
	}
	
	@Override
	public void dispose() {}
	
	@SuppressWarnings("exports")
    @Override
	public String getText(final Object objElement) {
		String strText = "";
		// Elements that are not allocators get an empty label.
		if (objElement instanceof final AccessControlAllocator acAllocator) {
			strText = acAllocator.getName();
		}
		return strText;
	}
}
