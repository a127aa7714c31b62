package com.prironix.edp.commons.edd.definition.model;

/**
 * Enumeration of valid protocol modes for internet related file storages. 
 */
public enum Protocol {
    /**
     * Protocol mode <i>HTTP</i>.
     */
    HTTP,

    /**
     * Protocol mode <i>HTTPS</i>.
     */
    HTTPS,

    /**
     * Protocol mode <i>FTP</i>.
     */
    FTP,

    /**
     * Address is a mail-to address.
     */
    MAILTO,
    
    /**
     * No protocol to utilize.
     */
    NONE;

    /**
     * @return The implementation default value.
     */
    public static Protocol getDefaultValue() {
        // NONE is the default, so no protocol is assumed unless one is set.
        return NONE;
    }
}
