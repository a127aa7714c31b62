package com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace;

/**
 * Handler-Interface that needs to be implemented by document handlers so
 * the find replace dialogue is working.
 *
 */
public interface IFindReplaceHandler {

    /**
     * @param config for searching action
     * @return true if something matching to the find was found.
     */
    public boolean find(FindReplaceConfiguration config);

    /**
     * @param config for searching actions
     * @return number of found items
     */
    public int count(FindReplaceConfiguration config);
    
    /**
     * @return true if document handler is in filtered state
     */
    public boolean isFiltered();
    
    /**
     * Starts the filtering process.
     * 
     * @param config according to which should be filtered
     * @param callback called after the filtering process has finished
     */
    public void filter(FindReplaceConfiguration config, IFilterCallback callback);
 
    /**
     * 
     * Cancels the filtering of the document handler to the last
     * non filtered state.
     */
    public void cancelFiltering();
    
}
