package com.prironix.aps.desktop.structuredDocumentEditor.part;

/**
 * Filters marked elements of the UI.
 *
 */
public interface IMarkedElementFilter {
    
    /**
     * Filter method
     * @param element the element to decide if this handler can mark the element in the UI
     * @return true if this IMarkedElementFilter handles the element
     */
    public boolean markElement(Object element);

}
