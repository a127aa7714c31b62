package com.prironix.aps.desktop.structuredDocumentEditor.part;

/**
 * Implemented by classes that have knowledge about editors that link to other editors.
 * 
 */
public interface ILinkEditor {
   
   /**
    * Checks if the given foreign editor is a linked editor of this linking editor.
    * 
    * @param foreignEditor foreign editor to check if it is a linked editor
    * 
    * @return <code>true</code> if the given foreign editor is a linked editor
    */
   public boolean isLinkEditor(StructuredDocumentEditor foreignEditor);

   /**
    * State indicating if there are changes.
    * 
    * @return <code>true</code> if there are unsaved changes
    */
   public boolean isDirty();
}
