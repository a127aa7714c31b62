package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.session.Privilege;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Implements the IContentProvider interface for a <code>PrivilegesDialog</code>
 * .
 * 
 *
 */
public class PrivilegesProvider implements ILazyContentProvider,
		IStructuredContentProvider, ITableLabelProvider {

	/** List of registered LabelProviderListeners */
	private final List<ILabelProviderListener> m_Listeners;

	

	/** Viewer displaying the privileges */
	private TableViewer m_PrivilegesViewer;

	/** Manager containing the privileges */
	private PrivilegeManager m_PrivManager;

	/** Number of rows in viewer */
    private int m_iItemCount;

    /** Filter string */
    private String m_strFilter = null;
	
	/** Creates a new <code>PrivilegesProvider</code>. */
	public PrivilegesProvider(
	) {
		// A Vector keeps listener add and remove synchronized.
		m_Listeners = new Vector<ILabelProviderListener>();
	}

	/**
	 * Retrieves number of rows in viewer.
     * @return iItemCount
     */
    public int getItemCount() {
        return m_iItemCount;
    }

	/**
	 * Returns the top Privilege.
	 * 
	 * @param strFilter Filter string to filter on
	 * @return The topmost Privilege of the table viewer
	 */
	public Privilege getTopPrivilege(final String strFilter) {
		// Index 0 under the given filter; this can trigger a server request.
		return m_PrivManager.getPrivilege(0, strFilter);
	}

	/**
	 * Called by the viewer for each row it needs. A cache miss fetches that row's whole page from
	 * the server.
	 */
	public void updateElement(final int iIndex) {
		final Privilege privilege = m_PrivManager.getPrivilege(iIndex, m_strFilter);
		m_PrivilegesViewer.replace(privilege, iIndex);
	}

	public void dispose() {
		// Nothing to do
	}

	public void inputChanged(final Viewer viewer, 
			final Object oldObject, final Object newObject) {
		// Requires a TableViewer, or the cast throws ClassCastException.
		m_PrivilegesViewer = (TableViewer) viewer;

		if (newObject instanceof PrivilegeManager) {
			m_PrivManager = (PrivilegeManager) newObject;
		} else if (oldObject instanceof PrivilegeManager) {
			m_PrivManager = (PrivilegeManager) newObject;
		}

		if (null != m_PrivManager) {
			// The count uses the filter set at this time. setFilter afterwards changes neither the
			// count nor the rows until the input is set again.
			m_iItemCount = m_PrivManager.getNumPrivileges(m_strFilter);
		} else {
			m_iItemCount = 0;
		}
	}

	public Object[] getElements(final Object inputElement) {
		// Only privileges already fetched for the current filter are returned.
		return m_PrivManager.getPrivileges(m_strFilter);
	}

	public void addListener(final ILabelProviderListener listener) {
		m_Listeners.add(listener);
	}

	public boolean isLabelProperty(final Object element,
			final String property) {
		return false;
	}

	public void removeListener(final ILabelProviderListener listener) {
		m_Listeners.remove(listener);
	}

	public String getColumnText(final Object element, final int columnIndex) {
		String strText = "";

		if (element instanceof Privilege) {
			final Privilege priv = (Privilege) element;

			if (0 == columnIndex) {
				// Column 0 shows the privilege key; every other column shows the description.
				strText = priv.getKey();
			} else {
				strText = priv.getDescription();
			}
		}

		return strText;
	}

	public Image getColumnImage(final Object element, final int columnIndex) {
		return null;
	}

	/**
	 * Sets a name based filter criteria that is applied to the list of this
	 * provider.
	 * 
	 * @param strFilter
	 *            Filter criteria to apply
	 */
	public void setFilter(final String strFilter) {
		m_strFilter = strFilter;
	}

}
