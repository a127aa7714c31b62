/*
 * Supplies the table text and icons for InputGroup rows. Column 0 shows the group name, and
 * columns 1 to 4 show the success icon when the create, write, delete or template flag is set. The
 * listener methods keep no listeners.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class GroupLabelProvider extends CellLabelProvider implements ITableLabelProvider {

	public void addListener(ILabelProviderListener listener) {
		
	}

	public void dispose() {
		
	}

	public boolean isLabelProperty(Object element, String property) {
		
		// Returning false means a property change never forces the viewer to relabel an element.
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		
	}

	public Image getColumnImage(Object element, int iColumnIndex) {
		
		// Any element that is not an InputGroup throws ClassCastException here.
		final InputGroup group = (InputGroup) element;
		
		// For a group with only write set, column 2 gets the icon and columns 1, 3 and 4 get null.
		// Column 0 never gets an image.
		if((group.isIsCreate() && iColumnIndex == 1)
				|| (group.isIsWrite() && iColumnIndex == 2)
				|| (group.isIsDelete() && iColumnIndex == 3)
				|| group.isIsTemplate() && iColumnIndex == 4) {
			
			return EDPImageRegistry.getInstance().getImage("SuccessIcon");	
		} else {
		
			return null;
		}
	}

	public String getColumnText(Object element, int iColumnIndex) {
		
		final InputGroup group = (InputGroup) element;
		
		if(iColumnIndex == 0) {
			
			return group.getName();
		} else {
			
			return null;
		}
	}

	/**
	 * Empty, so cell labels come only from the ITableLabelProvider methods.
	 */
	public void update(ViewerCell cell) {
		
		
	}
}
