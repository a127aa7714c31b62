package com.prironix.commons.sys.search;

/**
 * Outcome of a replace all: the number of replaced occurrences and of changed nodes.
 */
public class ReplaceAllResult {

    private final int m_iReplaceCount;

    private final int m_iNodeCount;

    public ReplaceAllResult(int iReplaceCount, int iNodeCount) {
	m_iReplaceCount = iReplaceCount;
	m_iNodeCount = iNodeCount;
    }

    public int getReplaceCount() {
	return m_iReplaceCount;
    }

    public int getNodeCount() {
	return m_iNodeCount;
    }
}
