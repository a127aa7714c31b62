package com.prironix.aps.desktop.dialogs.newdocument;

/**
 * Enumeration of possible states when creating a new document. Defines if a document, a collection or a template is created
 *
 */
public enum CreatableDocConfigStates
{
    /**
     * State description for creating a document.
     */
    DEFAULT,
    
    /**
     * State description for creating a template for documents.
     */
    TEMPLATE,
    
    /**
     * State description for creating a collection.
     */
    SERIAL;
}
