package com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace;

/**
 * 
 * Scope of the find replace action either value related or element related.
 *
 */
public enum Scope implements Comparable<Scope>{

    /** scope: search in label / denotation*/
    sElementRelated,
    
    /** scope: search in value of element*/
    sValueRelated;
    
    
}
