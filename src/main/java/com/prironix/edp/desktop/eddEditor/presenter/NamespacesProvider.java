/*
 * Supplies and labels the rows of the namespace prefix list. getElements asks the
 * NamespacesPresenter input for all prefixes and for the newly added namespaces. It builds one
 * NamespaceDataTransferObject for each prefix except "edp", "edpm" and "edpf". Each object holds
 * only the prefix and the new flag; its URI stays null, and NamespacesPresenter looks the URI up
 * by prefix instead. The label is the prefix, and new namespaces are drawn bold with a font from
 * the resource manager that dispose releases.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.commons.ui.util.BundleResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Provides the contents of the namespaces page
 *
 */
public class NamespacesProvider extends ColumnLabelProvider implements
		IStructuredContentProvider {

	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core");
	
	@Override
	public void dispose() {
		m_bundleResourceManager.dispose();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
	
	public Object[] getElements(Object inputElement) {
		// The input must be a NamespacesPresenter; any other input makes this cast throw
		// ClassCastException.
		NamespacesPresenter presenter = (NamespacesPresenter)inputElement;
		
		// Get all namespace prefixes from the DocDefManager
		Set<String> prefixes = presenter.getNamespacePrefixes();
		
		// Get all new namespaces from the DocDefManager
		Map<String, String> newNamespaces = presenter.getNewNamespaces();
		
		// Collect the prefixes of all non-standard namespaces and mark the new ones
		List<NamespaceDataTransferObject> nonStandardNamespaces = new ArrayList<NamespaceDataTransferObject>();
		Iterator<String> iterator = prefixes.iterator();
		while (iterator.hasNext()) {
			String strPefix = iterator.next();
			// These three prefixes are kept out of the list, so they can never be selected, edited
			// or removed on this page.
			if(!strPefix.equals("edp") && 
					!strPefix.equals("edpm") &&
					!strPefix.equals("edpf") ) {
				
				boolean bIsNew;
				// A prefix counts as new when the new-namespace map holds a non-null URI for it;
				// for example, a prefix "abc" added in this session is shown bold.
				if(newNamespaces.get(strPefix) != null ) {
					bIsNew = true;
				}
				else {
					bIsNew = false;
				}
				NamespaceDataTransferObject obj = 
					new NamespaceDataTransferObject(strPefix, bIsNew);
				nonStandardNamespaces.add(obj);
			}
		}
		
		// Row order follows the iteration order of the prefix set returned by the presenter.
		return nonStandardNamespaces.toArray(
				new NamespaceDataTransferObject[nonStandardNamespaces.size()]);
		
		
	}
	
	@Override
	public String getText(Object element) {
		NamespaceDataTransferObject data = 
			(NamespaceDataTransferObject)element;	
		
		return data.getPrefix();
	}
	
	public Font getFont(Object element) {
		NamespaceDataTransferObject data = 
			(NamespaceDataTransferObject)element;
		// A null font leaves existing namespaces in the viewer's default font.
		if(!data.isNew()) return null;
		return m_bundleResourceManager.createFont( SWT.BOLD );
	}
	
}
