package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IEDNode;

/**
 * A listener that can be notified if a attachment node is modified.
 * In general shows the IAttachment node is changed.	
 */
public interface IAttachmentNodeModifiedListener {

   /**
    * Called with the attachment node that was modified.
    */
   public void handleAttachmentNodeModified (IEDNode changedAttachmentNode);
}
