/*
 * Acts as both content and label provider for a language code table: the rows are the presenter's
 * language codes, read afresh on each getElements call, and each row is labelled with its own code
 * string.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LangCodesProvider extends ColumnLabelProvider implements IStructuredContentProvider {

	private AbstractPresenter m_Presenter;

	public LangCodesProvider(AbstractPresenter presenter) {
		super();
		m_Presenter = presenter;
	}

	/**
	 * Left empty because getElements ignores the viewer input and reads the presenter every time.
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return m_Presenter.getLangCodes().toArray();
	}

	@Override
	public String getText(Object element) {
		// Any element that is not a String gets an empty label.
		String strValue = "";
		if(element instanceof String) {
			strValue = (String)element;
		}
		return strValue;
	}
}
