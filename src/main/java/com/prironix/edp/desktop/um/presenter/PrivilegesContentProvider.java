package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.desktop.um.editors.UMEditorInput;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the list of available privileges and processes UI interactions
 * within the table viewer for a single privilege and the corresponding 
 * content provider.
 *
 */
public class PrivilegesContentProvider implements ILazyContentProvider, IStructuredContentProvider {

    /** The table viewer instance. */
    private TableViewer m_Viewer;
    
    /** The editor's model. */
    private UserManagementModel m_UMModel;
    
    /** The number of privileges total. */
    private int m_iItemCount;
    
    /** The filter string to search privileges. */
    private String m_strFilter;
    
	public int getItemCount() {
		return this.m_iItemCount;
	}
    
    /**
     * Returns the top privilege in the list.
     * 
	 * @return the top privilege
     */
    public Privilege getTopPrivilege() {
    	// This uses the same filter as updateElement, so it returns the privilege shown in row 0.
    	return this.m_UMModel.getPrivilege(0, this.m_strFilter);
    }
    
    /**
     * Sets the filter.
     * 
     * @param strFilter
     *            the filter string
     */
    public void setFilter(final String strFilter) {
    	// The item count is computed only in inputChanged, so after a new filter the input must be
    	// set again. Until then updateElement already uses the new filter against the old count.
    	this.m_strFilter = strFilter;
    }
    
	/**
	 * Loads the table viewer's element.
	 * 
	 * @param iIndex
	 *            the element's index
	 */
    @Override
	public void updateElement(final int iIndex) {
		// The index counts within the filtered list.
		final Privilege priv = this.m_UMModel.getPrivilege(iIndex, this.m_strFilter);
		this.m_Viewer.replace(priv, iIndex);
	}
	
    @Override
	public void dispose() {}
	
    @Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	    
		this.m_Viewer = (TableViewer)viewer;
		if(newInput == null && oldInput == null) {
			return;
		}
		// When the input is removed, the model of the old input is kept.
		if(newInput != null) {	
		    final UMEditorInput input = (UMEditorInput)newInput;
			this.m_UMModel = input.getUMModel();
		} else {
		    final UMEditorInput input = (UMEditorInput)oldInput;
			this.m_UMModel = input.getUMModel();
		}
		// The count is cached here and returned by getItemCount.
		this.m_iItemCount = this.m_UMModel.getNumPrivileges(this.m_strFilter);
	}

    @Override
	public Object[] getElements(final Object inputElement) {
		// The non-lazy path returns all privileges, ignoring the filter.
		return this.m_UMModel.getPrivileges();
	}
}
