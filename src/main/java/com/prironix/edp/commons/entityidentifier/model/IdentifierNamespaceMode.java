package com.prironix.edp.commons.entityidentifier.model;

/**
 * Enum for modes of an identifier namespace.
 */
public enum IdentifierNamespaceMode {

    /**
     * Identifier provided by an external source.
     */
    PROVIDED,

    /**
     * Identifier number controlled.
     */
    CONTROLLED

}
