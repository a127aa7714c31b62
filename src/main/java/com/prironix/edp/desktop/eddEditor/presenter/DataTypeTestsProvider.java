/*
 * Supplies both the rows and the labels for the tests table. Rows are the ordered tests of an
 * AbstractDataType input, each labelled by its message ID, and tests flagged as new are drawn in
 * bold.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class DataTypeTestsProvider extends ColumnLabelProvider implements
		IStructuredContentProvider {

	/**
	 * Owns the bold fonts created in getFont and releases them in dispose.
	 */
	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager(
			"com.prironix.edp.desktop.core"); //$NON-NLS-1$

	@Override
	public void dispose() {
		m_bundleResourceManager.dispose();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Null or non-data-type input yields null rather than an empty array.
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		Object[] patterns = null;
		if (inputElement != null) {
			if (inputElement instanceof AbstractDataType) {
				AbstractDataType dataType = (AbstractDataType) inputElement;
				patterns = dataType.getTests().toArray();
			}
		}
		return patterns;
	}

	/**
	 * Casts without a type check, so every non-null row must be an AbstractDataTypeTest.
	 */
	@Override
	public String getText(Object element) {
		String strPrefix = null;
		if (element != null) {
			AbstractDataTypeTest pattern = (AbstractDataTypeTest) element;
			strPrefix = pattern.getMessageID();
		}
		return strPrefix;
	}

	/**
	 * Returning null leaves the viewer's default font for tests that are not new.
	 */
	@Override
	public Font getFont(Object element) {
		if (element != null) {
			AbstractDataTypeTest pattern = (AbstractDataTypeTest) element;
			if (pattern.isNew()) {
				return m_bundleResourceManager.createFont(SWT.BOLD);
			}
		}
		return null;
	}
}
