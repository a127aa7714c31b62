package com.prironix.edp.commons.edd.definition.model;

/**
 * Enumeration of modes for namespace find results (document) filtering.
 */
public enum NamespacePermissionMode {
    /**
     * The namespace does not allow any other namespaces than the listed ones in the filter.
     */
    LISTED_ONLY,
    /**
     * The filter does not modify the found document.
     */
    ALL;

    /**
     * @return The implementation default value.
     */
    public static NamespacePermissionMode getDefaultValue() {
        // LISTED_ONLY is the default, so results are filtered unless ALL is set explicitly.
        return LISTED_ONLY;
    }
}
