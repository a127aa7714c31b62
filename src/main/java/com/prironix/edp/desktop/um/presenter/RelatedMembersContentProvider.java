package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.User;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the list of group members and processes UI interactions
 * within the table viewer for a single member and the corresponding 
 * content provider.
 *
 */
public class RelatedMembersContentProvider implements ILazyContentProvider, IStructuredContentProvider {

    /** The table viewer instance. */
	private TableViewer m_Viewer;
	
    /** The group. */
	private Group m_Group;
	
	/** The number of members. */
	private int m_iItemCount;
	
	public int getItemCount() {
		return m_iItemCount;
	}
	
	/**
	 * Loads the table viewer's element.
	 * 
	 * @param iIndex
	 *            the element's index
	 */
    @Override
	public void updateElement(final int iIndex) {
		final User user = m_Group.getRelatedMember(iIndex);
		m_Viewer.replace(user, iIndex);
	}
	
    @SuppressWarnings("exports")
    @Override
	public void dispose() {}
	
	@SuppressWarnings("exports")
	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	    
		m_Viewer = (TableViewer)viewer;	
		// Input that is not a Group keeps the previous group and count.
		if(newInput instanceof Group) {
			m_Group = (Group)newInput;
			// The count comes from getNumMembers(false). updateElement reads getRelatedMember for
			// indices 0 to count-1.
			m_iItemCount = m_Group.getNumMembers(false);
		}
	}
	
    @SuppressWarnings("exports")
    @Override
	public Object[] getElements(final Object inputElement) {
		// The non-lazy path returns every related member, in the iteration order of the map's
		// values.
		return m_Group.getRelatedMembers().values().toArray();
	}
}
