/*
 * Feeds a lazy JFace table: the table viewer is remembered when input is set, and whenever the
 * table asks for a row index, the descriptor at that index is fetched from the
 * DescriptorSearchModel singleton and placed into that row.
 */
package com.prironix.edp.ui.descriptorSearch.view.provider;

import com.prironix.edp.clientsession.requests.implementations.descriptors.Descriptor;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * 
 * Represents the content provider of the descriptors table
 * 
 */
public class DescriptorsContentProvider implements ILazyContentProvider{

	private TableViewer m_Viewer;		
	
	@Override
	public void dispose() {
		m_Viewer = null;
	}

	@Override
	public void updateElement(int iIndex) {
		
		 // Row requests that arrive after dispose, or when the viewer is not a TableViewer, are
		 // ignored because the reference is then null.
		 if (m_Viewer != null) {
			 Descriptor desc = DescriptorSearchModel.getInstance().getDescriptor(iIndex);			
			 m_Viewer.replace(desc, iIndex);			 
		 }
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		if (viewer instanceof TableViewer)	{
			m_Viewer = (TableViewer) viewer;
		}
		else {
			m_Viewer = null;
		}
	}
}
