/*
 * Callback interface receiving the IEDNode of a modified attachment node.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;

public interface IAttachmentNodeModifiedListener
{
  public void handleAttachmentNodeModified(final IEDNode node);
}
