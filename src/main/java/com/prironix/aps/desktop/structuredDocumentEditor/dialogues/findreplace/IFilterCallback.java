package com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace;

/**
 * Callback that is called after the filtering process for FindReplace-Actions has finished.
 */
public interface IFilterCallback {
    
    /**
     * Method that is called after the filtering process has finished.
     * 
     * @param findReplaceHandler
     */
    public void filterModified(IFindReplaceHandler findReplaceHandler);
}
