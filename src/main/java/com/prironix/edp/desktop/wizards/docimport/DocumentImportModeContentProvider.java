/*
 * Supplies the import mode combo's elements. A List input is shown as given when every element is
 * a DocumentImportMode; any other input yields the three modes in a fixed order.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.edp.desktop.wizards.docimport.importer.DocumentImportMode;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class DocumentImportModeContentProvider implements IStructuredContentProvider
{
	public Object[] getElements(Object objInputElement)
	{
		// An empty list passes allMatch and produces no elements.
		if ( objInputElement instanceof List<?> elements && elements.stream().allMatch(element -> element instanceof DocumentImportMode) )
		{
			return elements.toArray();
		}
		return new DocumentImportMode[] {
				DocumentImportMode.DOCUMENTSIMPORT_ADD_EDDAUGMENT, 
				DocumentImportMode.EDDAUGMENT_ONLY, 
				DocumentImportMode.DOCUMENTSIMPORT_ONLY
		};
	}
}
