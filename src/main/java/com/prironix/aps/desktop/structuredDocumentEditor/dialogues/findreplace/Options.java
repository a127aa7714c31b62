package com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace;

/**
 *
 * Options for Find Replace actions.
 *
 */
public class Options implements Comparable<Options>{

    /** True if case sensitive*/
    private boolean m_bCaseSensitive = false;

    /**True if descriptor stands for whole expression*/
    private boolean m_bWholeExpression = false;

    /** True if only whole words are found*/
    private boolean m_bWholeWord = false;

    /** True if descriptor is used as regular expression*/
    private boolean m_bUseDescriptorAsRegex = false;

    /**
     * @param caseSensitive
     * @param wholeExpression
     * @param wholeWord
     * @param useDescriptorAsRegex
     */
    public Options(boolean caseSensitive, boolean wholeExpression, boolean wholeWord, boolean useDescriptorAsRegex) {
        super();
        // The four flags are independent, so whole expression and whole word may both be true. In
        // that case the pattern builder uses whole expression.
        m_bCaseSensitive = caseSensitive;
        m_bWholeExpression = wholeExpression;
        m_bWholeWord = wholeWord;
        m_bUseDescriptorAsRegex = useDescriptorAsRegex;
    }

    /**
     * @return true if search should be case sensitive
     */
    public boolean isCaseSensitive() {
        return m_bCaseSensitive;
    }

    /**
     * @return true if whole expression must match input
     */
    public boolean matchWholeExpression() {
        return m_bWholeExpression;
    }

    /**
     * @return true if whole word should match input
     */
    public boolean matchWholeWord() {
        return m_bWholeWord;
    }

    /**
     * @return true if descriptor should be used as regex else false
     */
    public boolean useDescriptorAsRegex() {
        // When true, the whole-word and whole-expression flags have no effect on the built
        // pattern.
        return m_bUseDescriptorAsRegex;
    }

    /**
     * Returns 0 only when all four flags match and -1 otherwise, so it tests equality rather than
     * ordering.
     */
    @Override
    public int compareTo(Options otherOptions) {

        int iRes = -1;
        if(otherOptions.m_bCaseSensitive==this.m_bCaseSensitive
                && otherOptions.m_bUseDescriptorAsRegex==this.m_bUseDescriptorAsRegex
                && otherOptions.m_bWholeExpression==this.m_bWholeExpression
                && otherOptions.m_bWholeWord==this.m_bWholeWord
                ){
            iRes = 0;
        }
        return iRes;
    }

}
