/*
 * Offers and runs external editing of an attachment. execute hands the request to the active part
 * when it implements IAttachmentProvider. isEnabled goes from the active workbench window to its
 * page and editor, and enables the command only for an editable StructuredDocumentEditor whose
 * presentable attachment node is an attachment that can be edited externally.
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
 * Handler implementation for the 'Edit Attachment'-Command. It is enabled 
 * when the active Editor is editable and its attachment can be edited externally.
 * 
 * <br/>
 */
public class EditAttachmentExternalCommandHandler extends AbstractHandler {

  /* (non-Javadoc)
   * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IWorkbenchPart viewPart = HandlerUtil.getActivePart(event);
    // Any other part is ignored, so the command does nothing and returns null.
    if (viewPart instanceof IAttachmentProvider) {
      IAttachmentProvider attachmentView = (IAttachmentProvider)viewPart;
      attachmentView.editAttachmentExternal();
    }
    return null;
  }

  /* (non-Javadoc)
   * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
   */
  public boolean isEnabled() {
    IWorkbenchWindow window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
    // Window and page may be null when none is active; the ternaries carry null down so the method
    // ends at false.
    IWorkbenchPage page = window == null ? null : window.getActivePage();
    IEditorPart editorPart = page == null ? null : page.getActiveEditor();
    if ((editorPart != null) && (editorPart instanceof StructuredDocumentEditor)) {
      StructuredDocumentEditor editor = (StructuredDocumentEditor)editorPart;
      // A read-only editor disables the command before the attachment node is fetched.
      if (editor.isEditable()) {
        IEDNode node = editor.getPresentableAttachmentNode();      
        if (node.isAttachment()) {
          return node.canEditExternalAttachment();
        }
      }
    }
    return false;
  }
}
