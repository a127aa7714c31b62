/*
 * Enum of three constants, Query, Descriptor and None, with no fields or methods.
 */
package com.prironix.edp.commons.massOp.collectorConfig;

public enum SelectionMode
{
    Query,
    Descriptor,
    None;
}
