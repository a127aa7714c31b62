/*
 * Holds one search request (direction, scope, options, search text and replacement text) and turns
 * the search text into a compiled regular expression. The pattern is built on the first call to
 * getFindPattern and reused after that. No setters are shown, so the cached pattern stays in step
 * with the fields. Instances are compared for equality through compareTo.
 */
package com.prironix.commons.sys.search;

import java.util.regex.Pattern;

/**
 * compareTo returns 0 only when every field matches and -1 otherwise, so it answers "equal or not"
 * rather than giving an ordering.
 */
public class SearchConfiguration implements Comparable<SearchConfiguration> {

    public SearchConfiguration(Direction dir, int iScope, Options opt,
	    String strDesc, String strRepl) {
	this.m_Direction = dir;
	this.m_iScope = iScope;
	this.m_Options = opt;
	this.m_strDescriptor = strDesc;
	this.m_strReplace = strRepl;
    }

    private Direction m_Direction;
    private int m_iScope;
    private Options m_Options;
    private String m_strDescriptor;
    private String m_strReplace;

    public Direction getDirection() {
	return m_Direction;
    }

    public int getScope() {
	return m_iScope;
    }

    public Options getOptions() {
	return m_Options;
    }

    public String getDescriptor() {
	return m_strDescriptor;
    }

    public String getReplace() {
	return m_strReplace;
    }

    /**
     * Lazily built cache for getFindPattern; null until the first call.
     */
    private Pattern m_MyPattern = null;

    public Pattern getFindPattern() {
	if (m_MyPattern == null) {
	    createFindPattern();
	}
	return m_MyPattern;
    }

    private void createFindPattern() {
	// DOTALL lets the ".*" produced for wildcards also span line breaks.
	int iFlags = Pattern.DOTALL;
	if (!m_Options.isCaseSensitive()) {
	    iFlags |= Pattern.CASE_INSENSITIVE;
	}
	// In regex mode the descriptor is compiled as written, and the whole-expression and whole-word
	// options are ignored.
	if (m_Options.useDescriptorAsRegex()) {
	    m_MyPattern = Pattern.compile(m_strDescriptor, iFlags);
	} else {
	    // Whole-expression wins over whole-word when both are set. For example, "foo" becomes
	    // "^\Qfoo\E$", or "\b\Qfoo\E\b" with only whole-word set.
	    StringBuilder sbPattern = prepareDescriptor();
	    if (m_Options.matchWholeExpression()) {
		sbPattern.insert(0, "^");
		sbPattern.append("$");
	    } else if (m_Options.matchWholeWord()) {
		sbPattern.insert(0, "\\b");
		sbPattern.append("\\b");
	    }
	    m_MyPattern = Pattern.compile(sbPattern.toString(), iFlags);
	}
    }

    /**
     * Turns a wildcard descriptor into a regex in which "*" means any run of characters and every
     * other character is literal. For example, "a*b" splits into ["a","b"] and becomes
     * "\Qa\E.*\Qb\E".
     */
    private StringBuilder prepareDescriptor() {
	StringBuilder sbPattern = new StringBuilder();
	String[] literalParts = m_strDescriptor.split("\\*");
	for (int i = 0; i < literalParts.length; i++) {
	    // Quoting keeps regex metacharacters such as "." or "(" in the descriptor literal.
	    literalParts[i] = Pattern.quote(literalParts[i]);
	}
	// A leading "*" yields an empty first part, so the prefix ".*" is followed by an empty "\Q\E"
	// and another ".*". This still matches the same text.
	if (m_strDescriptor.startsWith("*")) {
	    sbPattern.append(".*");
	}
	for (int i = 0; i < literalParts.length; i++) {
	    sbPattern.append(literalParts[i]);
	    if (i < literalParts.length - 1) {
		sbPattern.append(".*");
	    }
	}
	// split drops trailing empty strings, so a trailing "*" leaves no part behind and needs this
	// explicit ".*". For example, "ab*" becomes "\Qab\E.*".
	if (m_strDescriptor.endsWith("*")) {
	    sbPattern.append(".*");
	}
	return sbPattern;
    }

    public int compareTo(SearchConfiguration anotherConfig) {
	int iRes = -1;
	if ((anotherConfig.m_Direction.compareTo(m_Direction) == 0)
		&& (anotherConfig.m_Options.compareTo(m_Options) == 0)
		&& (anotherConfig.m_iScope == m_iScope)
		&& (compareStrings(anotherConfig) == 0)) {
	    iRes = 0;
	}
	return iRes;
    }

    /**
     * A null string equals only another null. Descriptor and replacement must both match for a
     * result of 0.
     */
    private int compareStrings(SearchConfiguration anotherConfig) {
	boolean bEqualDescriptors = false;
	boolean bEqualReplaces = false;
	if ((anotherConfig.m_strDescriptor == null)
		&& (m_strDescriptor == null)) {
	    bEqualDescriptors = true;
	} else if ((anotherConfig.m_strDescriptor != null)
		&& (m_strDescriptor != null)
		&& (anotherConfig.m_strDescriptor.compareTo(m_strDescriptor) == 0)) {
	    bEqualDescriptors = true;
	}
	if ((anotherConfig.m_strReplace == null) && (m_strReplace == null)) {
	    bEqualReplaces = true;
	} else if ((anotherConfig.m_strReplace != null)
		&& (m_strReplace != null)
		&& (anotherConfig.m_strReplace.compareTo(m_strReplace) == 0)) {
	    bEqualReplaces = true;
	}
	if ((bEqualDescriptors) && (bEqualReplaces)) {
	    return 0;
	} else {
	    return -1;
	}
    }

}
