package com.prironix.edp.commons.edd.definition.model;

/**
 * Enumeration of modes for RightMode.VISIBILITY.
 */
public enum VisibleFor {
    /**
     * Everyone can see anything.
     */
    ANYONE,

    /**
     * No one can see ANY document.
     */
    NOONE,

    /**
     * Only users with at least one active role containing the right <code>Rights#READ</code> can see existing document contents.
     */
    PRIVILEGED;

    /**
     * @return The implementation default value.
     */
    public static VisibleFor getDefaultValue() {
        // ANYONE is the default, so visibility is unrestricted unless configured otherwise.
        return ANYONE;
    }
}
