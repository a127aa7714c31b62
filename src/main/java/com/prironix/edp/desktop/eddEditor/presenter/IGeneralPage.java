/*
 * Declares the general page's name and version fields, its language code table and a confirmation
 * before removing a language code.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import org.eclipse.jface.viewers.TableViewer;

public interface IGeneralPage {
	void refresh();

	String getName();
	String getVersion();
	Object getNewLanguageCode();
	boolean confirmRemoveLanguageCode();
	TableViewer getLangCodesViewer();
}
