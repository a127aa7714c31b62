/*
 * Lets a plug-in open a detail editor for a node of a structured document editor, returning a
 * boolean result.
 */
package com.prironix.edp.desktop.detaileditor;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;

public interface IEDPDetailEditorFactory {
    public boolean openEditor(final StructuredDocumentEditor parent, final IEDNode node) throws Exception;
}
