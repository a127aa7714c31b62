/*
 * Tests whether a given StructuredDocumentEditor_new counts as a link editor.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

public interface ILinkEditor
{
  public boolean isLinkEditor(final StructuredDocumentEditor_new editor);
}
