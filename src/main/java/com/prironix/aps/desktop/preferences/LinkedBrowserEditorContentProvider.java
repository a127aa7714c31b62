/*
 * Supplies every LinkedBrowserEditorMode constant as the viewer's elements, whatever the input
 * object is. It keeps no state, so input changes and disposal need no handling.
 */
package com.prironix.aps.desktop.preferences;

import com.prironix.edp.desktop.preferences.LinkedBrowserEditorMode;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LinkedBrowserEditorContentProvider implements IStructuredContentProvider {

	public void inputChanged(Viewer viewer, Object objOldInput, Object objNewInput) {
	}
	
	/**
     * Provides access to the entries of the enumeration LinkedBrowserEditor mode.
     */
	public Object[] getElements(Object objInputElement) {
		return LinkedBrowserEditorMode.values();
	}

	public void dispose() {
	}
}
