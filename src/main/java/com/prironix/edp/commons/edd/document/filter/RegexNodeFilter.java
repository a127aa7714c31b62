/*
 * Matches visible nodes against a regular expression. Invisible nodes are rejected before the
 * pattern is tried. The scope value is passed to matchesPattern unchanged.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.regex.Pattern;

public class RegexNodeFilter implements INodeFilter {

    private final Pattern m_MyPattern;
    private final int m_iScope;

    public RegexNodeFilter(Pattern myPattern, int iScope) {
	m_MyPattern = myPattern;
	m_iScope = iScope;
    }

    @Override
    public boolean acceptsNode(IEDNode node) {
	if (!node.isVisible()) {
	    return false;
	}
	return node.matchesPattern(m_MyPattern, m_iScope);
    }

}
