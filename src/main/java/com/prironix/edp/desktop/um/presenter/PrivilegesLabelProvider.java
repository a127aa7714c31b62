package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.edd.session.Privilege;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Represents the privileges and processes UI interactions
 * within the table viewer for a single privilege.
 *
 */
public class PrivilegesLabelProvider extends ColumnLabelProvider {
	
	@Override
	public String getText(final Object element) {
		String strText = "";
		if(element instanceof final Privilege priv) {
			// Rows show the privilege key, not its title. Other elements get empty text.
			strText = priv.getKey();
		}
		return strText;
	}
}
