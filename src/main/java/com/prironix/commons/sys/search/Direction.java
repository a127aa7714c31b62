package com.prironix.commons.sys.search;

/**
 * Direction of a search and whether it wraps around at the end of the searched content.
 */
public class Direction implements Comparable<Direction> {

    private final boolean m_bForward;

    private final boolean m_bWrapSearch;

    public Direction(boolean bForward, boolean bWrapSearch) {
	this.m_bForward = bForward;
	this.m_bWrapSearch = bWrapSearch;
    }

    public boolean searchForward() {
	return m_bForward;
    }

    public boolean searchBackward() {
	return !m_bForward;
    }

    public boolean wrapSearch() {
	return m_bWrapSearch;
    }

    /**
     * Returns 0 when both flags match and -1 otherwise: an equality test, not an ordering.
     */
    public int compareTo(Direction anotherDirection) {
	int iRes = -1;
	if ((anotherDirection.m_bForward == m_bForward)
		&& (anotherDirection.m_bWrapSearch == m_bWrapSearch)) {
	    iRes = 0;
	}
	return iRes;
    }
}
