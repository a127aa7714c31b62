/*
 * Parameterless callback signalling that the attachments have changed.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

public interface IAttachmentsChangedListener
{
  public void handleAttachmentsChanged();
}
