package com.prironix.edp.ui.propertyTester;

import com.prironix.edp.ui.editor.EDPDocumentSelection;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Prüft, ob eine nicht leere EDP-Dokumentselektion vorhanden ist.
 * Mit dem Argument "includeAll" genügt es, wenn die Quelle der Selektion Dokumente enthält.
 */
public class IsNonEmptyEDPDocumentSelectionPropertyTester extends PropertyTester 
{
	@Override
	public boolean test(Object objReceiver, String strProperty, Object[] args, Object objExpectedValue) 
	{
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(activeWindow == null) // Fehler / Workbench ist null
			return false;
		
		// Aktuelle Selektion holen
		ISelection activeSelection = activeWindow.getSelectionService().getSelection();

		// Draft view should be treated different
		// Check whether there's a draft selection
		String strPartID = getActivePartID(activeWindow);
		// In the draft view any non-empty structured selection counts, even if it is not an
		// EDPDocumentSelection. Arguments are ignored there.
		if (DRAFT_VIEW_ID.equals(strPartID))
		{			
			return isDraftSelectionAvailable(activeWindow);
		}
				
		// Falls keine IEdpDocumentSelection Selektion ist
		if(!(activeSelection instanceof EDPDocumentSelection))
		{
			return false;
		}

		EDPDocumentSelection docSelection = (EDPDocumentSelection) activeSelection;
		
		// args[0] must not be null. With "includeAll", an empty selection still passes if its
		// source has documents: 0 selected of 12 gives true, 0 of 0 gives false.
		if (args.length > 0 && args[0].equals(ARGUMENT_INCLUDEALL))
		{
			boolean selectionIsEmpty = docSelection.isEmpty();
			boolean sourceHasDocuments = docSelection.getAllDocumentsFromSourceSize() > 0;
			
			if (selectionIsEmpty && sourceHasDocuments)
			{			    
				return true; //Selektion ist leer, aber die Tabelle ist es nicht
			}
			else
			{
				return !selectionIsEmpty; // Selektion muss Eintraege enthalten
			}
			
		}
		
		// Without "includeAll", only selected entries count.
		return !activeSelection.isEmpty();
	}
    
    private static final String ARGUMENT_INCLUDEALL = "includeAll";
    
    private static final String DRAFT_VIEW_ID = "com.prironix.edp.desktop.draft.view.draftview";
    
    private String getActivePartID(IWorkbenchWindow activeWindow)
    {
        IWorkbenchPart part = activeWindow.getActivePage().getActivePart();
        // A part without a site yields null, which never matches the draft view ID.
        return (part != null && part.getSite() != null) ? (part).getSite().getId() : null;
    }

    private boolean isDraftSelectionAvailable(IWorkbenchWindow activeWindow) {
        ISelection sel = activeWindow.getSelectionService().getSelection();
        if (sel instanceof IStructuredSelection)
        {
            return !((IStructuredSelection)sel).isEmpty();
        }
        else 
        {
            return false;
        }
    }
}
