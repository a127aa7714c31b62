package com.prironix.edp.desktop.eddEditor.presenter;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class is part of the EDD editor.
 * Provider for the table containing the languages used for the help text of an element.
 * 
 */
public class HelpTextLanguangesProvider extends ColumnLabelProvider 
										implements IStructuredContentProvider {

	public HelpTextLanguangesProvider() {
		super();
	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	@Override
	public Object[] getElements(Object inputElement) {
		Object[] elements;
		
	    // Only a DocStructurePresenter input yields language codes; any other input gives an empty
	    // table.
	    if (inputElement instanceof DocStructurePresenter) {
	        DocStructurePresenter docStructurePresenter = (DocStructurePresenter) inputElement;
	        elements = docStructurePresenter.getLangCodes().toArray();
	    }
	    else {
	        elements = new Object[0];
	    }
		return elements;
	}

	@Override
	public String getText(Object objElement) {
		// Rows are language code strings shown as they are. Anything else is shown blank.
		String strText = "";
		if (objElement instanceof String) 
		    strText = (String) objElement;
		
		return strText;
	}
}
