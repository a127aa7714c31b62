/*
 * Offers and runs opening the current attachment in the integrated visualAnnotator editor. execute
 * hands the request to the active part when it implements IAttachmentProvider. isEnabled finds the
 * active editor through the workbench window and page, and leaves the decision to that
 * StructuredDocumentEditor's canOpenDetailEditor for its presentable attachment node.
 */
package com.prironix.edp.desktop.attachments.commands;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.attachments.IAttachmentProvider;
import com.prironix.edp.desktop.core.Activator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/** 
 * Handler implementation for the 'Open VisualAnnotator'-Command. It is enabled 
 * when the active Editor can open a detail editor for its current Attachment.
 */
public class OpenVisualAnnotatorHandler extends AbstractHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart viewPart = HandlerUtil.getActivePart(event);
		// Any other part is ignored, so the command does nothing and returns null.
		if (viewPart instanceof IAttachmentProvider) {
			IAttachmentProvider attachmentView = (IAttachmentProvider)viewPart;
			attachmentView.openVisualAnnotator();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
	 */
	public boolean isEnabled() {
	  IWorkbenchWindow window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
	  // Window and page may be null when none is active; the ternaries carry null down so the
	  // method ends at false.
	  IWorkbenchPage page = window == null ? null : window.getActivePage();
	  IEditorPart editorPart = page == null ? null : page.getActiveEditor();
	  if ((editorPart != null) && (editorPart instanceof StructuredDocumentEditor)) {
	    StructuredDocumentEditor editor = (StructuredDocumentEditor)editorPart;
	    IEDNode node = editor.getPresentableAttachmentNode();
	    // Unlike the external-application handlers, this one does not first check whether the node
	    // is an attachment; the editor alone decides.
	    return editor.canOpenDetailEditor(node);
	  } else
			return false;
	}
}
