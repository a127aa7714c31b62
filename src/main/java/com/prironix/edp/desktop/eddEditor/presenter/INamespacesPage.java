/*
 * Declares the namespace page's prefix table, prefix and URI fields, new-namespace input and a
 * confirmation before removal.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import org.eclipse.jface.viewers.TableViewer;

public interface INamespacesPage {
	void refresh();

	TableViewer getPrefixListViewer();
	NamespaceDataTransferObject getNewNamespaceData();
	boolean confirmRemoveNamespace();
	String getNamespacePrefix();
	String getNamespaceURI();
}
