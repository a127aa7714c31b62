/*
 * Two sort orders, ascending and descending, with no behaviour attached.
 */
package com.prironix.edp.commons.dyndata.nodes;

public enum DynDataNodeSortDirection {
    ASCENDING,
    DESCENDING;
}
