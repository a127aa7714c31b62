package com.prironix.aps.desktop.structuredDocumentEditor.part;

/**
 * Interface used to control the structured document outline page from outside the editor.
 * 
 */
public interface IStructuredDocumentOutlinePage {

    /**
     * Action for activating the expand all operation on the tree.
     */
 void expandAllAction();

    /**
     * Action for activating the collapse all operation on the tree.
     */
 void collapseAllAction();

    /**
     * Sets the show container flag on the tree viewer.
     * @param bShowContainer true if property container shall be visisble
     */
 void setShowContainer(boolean bShowContainer);

}
