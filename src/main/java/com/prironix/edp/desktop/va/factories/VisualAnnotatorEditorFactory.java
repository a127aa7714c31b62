/*
 * Opens the Visual Annotator editor for a document node. It builds the editor input from the node,
 * opens that input on the active workbench page, and links the opened editor back to the
 * structured document editor.
 */
package com.prironix.edp.desktop.va.factories;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.va.editors.VisualAnnotatorEditor;
import com.prironix.edp.desktop.va.editors.VisualAnnotatorEditorInput;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Detail editor factory for Visual Annotator pictures
 */
public class VisualAnnotatorEditorFactory implements IEDPDetailEditorFactory {
    
    /**
     * ID String for registration
     */
    public static final String ID = "com.prironix.edp.desktop.va.VisualAnnotatorEditorFactory"; //$NON-NLS-1$

	@Override
	public boolean openEditor(final StructuredDocumentEditor linkEditor, final IEDNode node) throws Exception {
		boolean bIsOpened = false;
		// Constructing the input resolves the node's attachment URL and builds the image model
		// with its existing framed sections before any editor opens.
		final VisualAnnotatorEditorInput editorInput = new VisualAnnotatorEditorInput(node);
		final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			final VisualAnnotatorEditor part = (VisualAnnotatorEditor)page.openEditor(editorInput, "com.prironix.edp.desktop.va.editors.VisualAnnotatorEditor"); //$NON-NLS-1$
			part.setLinkEditor(linkEditor);
			bIsOpened = true;
		} catch (PartInitException isFailed) {
			// Rethrown, so the method either returns true or throws.
			throw isFailed;
		}
		return bIsOpened;
	}
}
