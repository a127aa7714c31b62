package com.prironix.edp.commons.entityidentifier.model;

/**
 * Enum for types of identifier source.
 */
public enum IdentifierSourceType {

    /**
     * Local identifier source.
     */
    LOCAL,
    /**
     * Remote identifier source.
     */
    REMOTE,
    /**
     * Generic identifier source.
     */
    GENERIC;

    /**
     * Get the default type.
     *
     * @return The default type.
     */
    public static IdentifierSourceType getDefault() {
        // GENERIC is the default, and setURL keeps a URL for it as it does for REMOTE.
        return GENERIC;
    }

}
