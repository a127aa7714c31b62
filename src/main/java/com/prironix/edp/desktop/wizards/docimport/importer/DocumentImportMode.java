package com.prironix.edp.desktop.wizards.docimport.importer;

/**
 * Indicates the mode for importing
 */
public enum DocumentImportMode
{
    /**
     * Document Splitter wizard : Add splitted documents and additionally provide an EDDaugment document
     * Document In wizard : Provide for the selected document(s) the corresponding edds/eddaugment documents
     */
    DOCUMENTSIMPORT_ADD_EDDAUGMENT,
    /**
     * Document Splitter wizard : Add document splitter with a combo eddaugment file; Eddaugment documents are added to the graph db;
     * This case refers to the eddaugmentsimport
     * Document In wizard : Provide for the selected document(s) the corresponding edds/eddaugment documents
     */
    EDDAUGMENT_ONLY,
    /**
     * Document Splitter wizard : Add splitted documents
     * Document In wizard : (nothing, we don't need this option here)
     * This case refers to the docannotationimport
     */
    DOCUMENTSIMPORT_ONLY;
}
