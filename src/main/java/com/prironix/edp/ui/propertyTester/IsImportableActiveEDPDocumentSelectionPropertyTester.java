package com.prironix.edp.ui.propertyTester;

import com.prironix.edp.ui.editor.EDPDocumentSelection;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Prüft, ob die aktive Selektion eine EDP-Dokumentselektion aus einer der benutzerdefinierten Dokumentlisten ist.
 */
public class IsImportableActiveEDPDocumentSelectionPropertyTester extends PropertyTester 
{
	@Override
	public boolean test(Object objReceiver, String strProperty, Object[] args, Object objExpectedValue) 
	{
		// Uses the active window's selection; the receiver passed in is ignored.
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(activeWindow == null) // Fehler / Workbench ist null
			return false;
				
		// Aktuelle Selektion holen
		ISelection activeSelection = activeWindow.getSelectionService().getSelection();
		
		// Falls keine IEdpDocumentSelection Selektion ist
		if(!(activeSelection instanceof EDPDocumentSelection))
		{
			return false;
		}

		EDPDocumentSelection docSelection = (EDPDocumentSelection) activeSelection;
		// Only selections from the five custom document lists count as importable. Every other
		// source, including enum values added later, yields false.
		switch (docSelection.getSource())
		{
			case DOCLIST_CUSTOM_A:
			case DOCLIST_CUSTOM_B:
			case DOCLIST_CUSTOM_C:
			case DOCLIST_CUSTOM_D:
			case DOCLIST_CUSTOM_E:
						
				return true;
			default:
				return false;
		}
	}
}
