package com.prironix.edp.commons.edd.definition.model;

/**
 * Enumeration of valid severity modes for i.e. data type tests. 
 */
public enum Severity {
    /**
     * Severity mode <i>INFO</i>.
     *
     * Most minor severity mode.
     * This mode won't prevent a document from being committed
     */
    INFO,

    /**
     * Severity mode <i>WARNING</i>.
     *
     * Medium severity mode.
     * This mode won't prevent a document from being committed.
     */
    WARNING,

    /**
     * Severity mode <i>ERROR</i>.
     *
     *  Highest severity mode.
     *  When this mode is applied, the document won't be allowed to be committed using any EDPService.
     */
    ERROR;

    /**
     * @return The implementation default value.
     */
    public static Severity getDefaultValue() {
        // ERROR is the default, the strictest mode, which by the description above blocks the
        // document from being committed.
        return ERROR;
    }
}
