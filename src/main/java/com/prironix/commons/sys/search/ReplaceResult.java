package com.prironix.commons.sys.search;

/**
 * Outcome of a replace on one node: how many occurrences were replaced and whether the node was
 * taken for replacing.
 */
public class ReplaceResult {

    private final int m_iReplaceCount;

    private final boolean m_bReplaced;

    public ReplaceResult(int iReplaceCount, boolean bReplaced) {
	m_iReplaceCount = iReplaceCount;
	m_bReplaced = bReplaced;
    }

    public int getReplaceCount() {
	return m_iReplaceCount;
    }

    public boolean isReplaced() {
	return m_bReplaced;
    }
}
