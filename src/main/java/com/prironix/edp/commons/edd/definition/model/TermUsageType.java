package com.prironix.edp.commons.edd.definition.model;

/**
 * Enumeration of valid modes for EDP-term usage. 
 */
public enum TermUsageType {

    /**
     * Term is intended to be used as short description
     * (e.g. Field denotation: <i>Invoice Number</i>)
     */
    DENOTATION,

    /**
     * Term is intended to be used as long description
     * (e.g. Field description: <i>The number of this invoice as it was sent to the recipient...</i>)
     */
    DESCRIPTION,

    /**
     * Term is intended to be used as help to a user
     * to accomplish a task in a particular field.
     * The help text should therefore <b>not</b> describe <i>what</i> is shown
     * but <i>how</i> this particular field works from the users perspective.
     * (e.g. Components help text: <i>The invoice number can be found at the top right corner of the first page of the invoice.</i>)
     */
    HELPTEXT
}
