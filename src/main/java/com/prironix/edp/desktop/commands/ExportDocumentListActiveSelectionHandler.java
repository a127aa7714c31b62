/*
 * Routes the command to exportDocumentListActiveSelection on the shared DocUIManager instance. It
 * ignores the event, adds no enablement check and returns null.
 */
package com.prironix.edp.desktop.commands;

import com.prironix.edp.desktop.documents.DocUIManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ExportDocumentListActiveSelectionHandler extends AbstractHandler {
  public Object execute(ExecutionEvent executionEvent) throws ExecutionException {
    DocUIManager.getInstance().exportDocumentListActiveSelection();
    return null;
  }
}
