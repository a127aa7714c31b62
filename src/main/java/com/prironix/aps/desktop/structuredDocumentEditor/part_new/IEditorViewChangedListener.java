/*
 * Parameterless callback signalling that the editor view has changed.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

public interface IEditorViewChangedListener
{
  public void handleEditorViewChanged();
}
