package com.prironix.commons.sys.search;

/**
 * Outcome of one find step: a match, no match at all, or the search came back to where it
 * started.
 */
public enum FindResult {
    MATCH, NOMATCH, NOMOREMATCHES
}
