package com.prironix.edp.desktop.jm.model;

/**
 * The usage of a parameter determines its role in the GUI.
 * 
 */
public enum Usage {

    /** The parameter is part of the title. */
    TITLE,
    /** The parameter is part of the description. */
    INFO, /** The parameter is used for creating a new category. */
    /**
     * Reordering these constants changes their ordinal() and compareTo() order.
     */
    CATEGORY;
}
