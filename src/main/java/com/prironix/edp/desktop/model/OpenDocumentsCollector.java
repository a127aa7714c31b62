package com.prironix.edp.desktop.model;

import com.prironix.edp.commons.edd.document.model.DTDN;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Collection class used to collect the open documents of independent components.
 */
public class OpenDocumentsCollector {

    /** {@link #m_OpenDocs} All documents which are currently opened in Editor instances*/
    private final Set<DTDN> m_OpenDocs;
    
    /**
     * Constructor. 
     */
    public OpenDocumentsCollector() {
        // A set, so adding the same document twice keeps one entry; this relies on the equals and
        // hashCode of DTDN.
        m_OpenDocs = new HashSet<>();
    }

    /**
     * Adds an open document to this collection
     * 
     * @param openDoc DocType & DocNum which is currently open.
     */
    public void addOpenDocument(DTDN openDoc) {
        m_OpenDocs.add(openDoc);
    }

    /**
     * Returns open documents
     * 
     * @return open documents
     */
    public Set<DTDN> getOpenDocuments() {
        // A read-only view backed by the set, so later additions show up in it.
        return Collections.unmodifiableSet(m_OpenDocs);
    }    
}
