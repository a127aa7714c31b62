package com.prironix.commons.sys.search;

/**
 * Options of a search. They decide how SearchConfiguration builds its pattern.
 */
public class Options implements Comparable<Options> {

    private final boolean m_bCaseSensitive;

    /** The descriptor must match the whole value. */
    private final boolean m_bWholeExpression;

    /** The descriptor must match whole words only. */
    private final boolean m_bWholeWord;

    /** The descriptor is a regular expression. */
    private final boolean m_bUseDescriptorAsRegex;

    public Options(boolean bCaseSensitive, boolean bWholeExpression,
	    boolean bWholeWord, boolean bUseDescriptorAsRegex) {
	m_bCaseSensitive = bCaseSensitive;
	m_bWholeExpression = bWholeExpression;
	m_bWholeWord = bWholeWord;
	m_bUseDescriptorAsRegex = bUseDescriptorAsRegex;
    }

    public boolean isCaseSensitive() {
	return m_bCaseSensitive;
    }

    public boolean matchWholeExpression() {
	return m_bWholeExpression;
    }

    public boolean matchWholeWord() {
	return m_bWholeWord;
    }

    public boolean useDescriptorAsRegex() {
	return m_bUseDescriptorAsRegex;
    }

    /**
     * Returns 0 when all four flags match and -1 otherwise: an equality test, not an ordering.
     */
    public int compareTo(Options otherOptions) {
	int iRes = -1;
	if ((otherOptions.m_bCaseSensitive == m_bCaseSensitive)
		&& (otherOptions.m_bWholeExpression == m_bWholeExpression)
		&& (otherOptions.m_bWholeWord == m_bWholeWord)
		&& (otherOptions.m_bUseDescriptorAsRegex == m_bUseDescriptorAsRegex)) {
	    iRes = 0;
	}
	return iRes;
    }
}
