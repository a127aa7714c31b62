/*
 * Names the two sort orders, ascending and descending, with no behaviour of their own.
 */
package com.prironix.edp.desktop.requests.inbox.nodes;

public enum DynDataNodeSortDirection
{

    ASCENDING,
    DESCENDING
}
