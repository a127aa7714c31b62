/*
 * Saves the active editor as a draft. execute ignores the event, fetches the active editor
 * straight from the workbench, and calls handleSaveAsDraft only when that editor is a
 * StructuredDocumentEditor.
 */
package com.prironix.edp.desktop.commands;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Handles the saveAsDraft Command by delegating to the active
 * StructuredDocumentEditor.
 */
public class SaveAsDraftHandler extends AbstractHandler {

  /* (non-Javadoc)
   * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    
    // Any other editor type, or no editor at all, fails this test, so the command does nothing and
    // returns null.
    if (editor instanceof StructuredDocumentEditor) {
      StructuredDocumentEditor strucDocEditor = (StructuredDocumentEditor)editor;
      strucDocEditor.handleSaveAsDraft();
    }
    return null;
  }
}
