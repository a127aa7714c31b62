/*
 * Outline page operations: expand or collapse all entries, and show or hide containers.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

public interface IStructuredDocumentOutlinePage
{
  public void expandAllAction();
  public void collapseAllAction();
  public void setShowContainer(final boolean bVisible);
}
