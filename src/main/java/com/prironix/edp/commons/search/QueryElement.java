/*
 * Represents one term of a search query: an index, a descriptor value, a hit count and an exclude
 * flag. Descriptors are kept in an internal form in which the user's | and ~ become ¦ and ¯.
 * setDescriptorByUserValue builds that form, while getDisplayDescriptor and getCopyDescriptor turn
 * it back for the user. getRequestValue renders the request syntax that composeQueryDefinition
 * joins with spaces. parseQueryDefinition goes the other way: it splits a string with
 * splitQueryElements, matches each piece and resolves its index through the session.
 */
package com.prironix.edp.commons.search;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryElement implements Comparable<QueryElement> {
	/**
	 * Group 1 is the + or - sign, group 2 the index id (no <, >, : or !), group 3 the comparator,
	 * and group 4 the value between quotes after optional line breaks; e.g. +title:"foo" gives +,
	 * title, : and foo.
	 */
	public static final Pattern PATTERN_PARSE_QUERYELEMENT = Pattern
			.compile("([\\+\\-])([^<>:!]*?)([<>:!])[\"'][\\r\\n]{0,}(.*?)[\"']");
	/**
	 * Matches a closing quote, whitespace and the next sign, which is the boundary between two
	 * terms, without needing a lookbehind.
	 */
	private static final Pattern PATTERN_SPLIT_QUERYSTRING_WITHOUTLOOKBEHIND = Pattern
			.compile("[\"']\\s++[+-]");
	public static final int HITS_DEFAULT = 0;
	public static final char NOT = '!';
	public static final char OR = '|';
	public static final char RANGE = '~';
	public static final char INTERNAL_OR = '¦';
	public static final char INTERNAL_RANGE = '¯';

	public static final String QUOTE = "'";
	public static final String DOUBLEQUOTE = "\"";
	private static final String SPACE = " ";
	private final ClientIndexInfo m_Index;
	private String m_strDescr;
	private final int m_iHits;
	private boolean m_bExclude;
	
	public QueryElement(ClientIndexInfo index, String strDescr, int iHits, boolean bExclude) {
		m_Index = index;
		m_iHits = iHits;
		m_strDescr = strDescr;
		m_bExclude = bExclude;
	}
	
	public ClientIndexInfo getIndex() {
		return m_Index;
	}
	
	public String getDescriptor() {
		return m_strDescr;
	}
	
	public String getDisplayDescriptor() {
		return getDisplayDescriptor(true);
	}
	
	public String getDisplayDescriptor(boolean bShowExludeOp) {
		String strDescr = m_strDescr;
		boolean bContainsInternalOr = false;
		boolean bContainsInternalRange = false;
		// For tree indexes only the part before the first | is displayed.
		if (m_Index.isTreeIndex()) {
			int iIndex = strDescr.indexOf('|');
			if (iIndex >= 0) {
				strDescr = strDescr.substring(0, iIndex);
			}
		}
		// Each internal-OR alternative that contains a space is quoted, using single quotes if it
		// already holds a double quote, and the parts are rejoined with |; e.g. "a b¦c" becomes "a
		// b"|c.
		if (strDescr.contains(String.valueOf(INTERNAL_OR))) {
			bContainsInternalOr = true;
			String vals[] = strDescr.split(String.valueOf(INTERNAL_OR));
			StringBuilder sbExpression = new StringBuilder();
			String strSep = "";
			for (String strVal : vals) {
				sbExpression.append(strSep);
				if (strVal.contains(SPACE)) {
					if (strVal.contains(DOUBLEQUOTE)) {
						sbExpression.append(QUOTE);
					} else {
						sbExpression.append(DOUBLEQUOTE);
					}
					sbExpression.append(strVal);
					if (strVal.contains(DOUBLEQUOTE)) {
						sbExpression.append(QUOTE);
					} else {
						sbExpression.append(DOUBLEQUOTE);
					}
				} else {
					sbExpression.append(strVal);
				}
				strSep = String.valueOf(OR);
			}
			strDescr = sbExpression.toString();
		}
		// Range bounds get the same quoting and are rejoined with ~; e.g. "1 a¯2" becomes "1 a"~2.
		if (strDescr.contains(String.valueOf(INTERNAL_RANGE))) {
			bContainsInternalRange = true;
			String vals[] = strDescr.split(String.valueOf(INTERNAL_RANGE));
			StringBuilder sbExpression = new StringBuilder();
			String strSep = "";
			for (String strVal : vals) {
				sbExpression.append(strSep);
				if (strVal.contains(SPACE)) {
					if (strVal.contains(DOUBLEQUOTE)) {
						sbExpression.append(QUOTE);
					} else {
						sbExpression.append(DOUBLEQUOTE);
					}
					sbExpression.append(strVal);
					if (strVal.contains(DOUBLEQUOTE)) {
						sbExpression.append(QUOTE);
					} else {
						sbExpression.append(DOUBLEQUOTE);
					}
				} else {
					sbExpression.append(strVal);
				}
				strSep = String.valueOf(RANGE);
			}
			strDescr = sbExpression.toString();
		}
		//if it's a range, then the space in the string does not have to be quoted within the displaydescriptor
		if ((!bContainsInternalOr && !bContainsInternalRange)
				&& strDescr.contains(SPACE)) {
			if (strDescr.contains(DOUBLEQUOTE)) {
				strDescr = QUOTE + strDescr + QUOTE;
			} else {
				strDescr = DOUBLEQUOTE + strDescr + DOUBLEQUOTE;
			}
		}
		// The exclusion mark goes on last, outside any quotes, e.g. !"a b".
		if (bShowExludeOp && m_bExclude) {
			strDescr = NOT + strDescr;
		}
		return strDescr;
	}
	
	public String getCopyDescriptor() {
		// Turns the internal separators back into the characters the user typed, without adding
		// any quotes.
		return m_strDescr.replace(INTERNAL_OR, OR).replace(INTERNAL_RANGE, RANGE);
	}
	
	public int getHits() {
		return m_iHits;
	}
	
	public boolean isTreeElement() {
		return m_Index.isTreeIndex();
	}

	public boolean isExclude() {
		return m_bExclude;
	}
	
	public String getRequestValue() {
		// E.g. an excluded element on key "title" of a non-INT, non-exact index with descriptor
		// foo gives -title:"foo", the shape PATTERN_PARSE_QUERYELEMENT expects.
		String strRequestValue = getOperation() + getIndex().getKey() 
				+ getComparator() + getQuotedDescriptor(getDescriptor());
		return strRequestValue;
	}
	
	@Override
	public int compareTo(QueryElement anotherQE) {
		// Returns 0 only when hits, exclude flag and descriptor match and both elements use the
		// same index instance; any difference yields -1 whatever the direction.
		int iRes = -1;
		if (m_iHits == anotherQE.getHits()
				&& m_Index == anotherQE.getIndex()
				&& m_strDescr.equals(anotherQE.getDescriptor())
				&& m_bExclude == anotherQE.m_bExclude) {
			iRes = 0;
		}
		return iRes;
	}

	private String getOperation() {
		String strOp;
		if (m_bExclude) {
			strOp = "-";
		} else {
			strOp = "+";
		}
		return strOp;
	}
	
	private String getComparator() {
		String strComp;
		// INT indexes use < for LT and LE and > for anything else; other classes use ! when exact
		// and : otherwise.
		if (IndexClass.INT == m_Index.getIndexClass()) {
			switch (m_Index.getIndexComparator()) {
			case LT:
			case LE:
				strComp = "<";
				break;
			case GE:
				strComp = ">";
				break;
			default:
				strComp = ">";
				break;
			}
		} else if (m_Index.isExact()) {
			strComp = "!";
		} else {
			strComp = ":";
		}
		return strComp;
	}

	public void setDescriptorByUserValue(String strUserDescr) {
		String strTmpDescr;
		// A leading ! sets the exclude flag; a value without ! leaves the current flag unchanged.
		if (strUserDescr.startsWith(String.valueOf(NOT))) {
			strTmpDescr = strUserDescr.substring(1);
			m_bExclude = true;
		} else {
			strTmpDescr = strUserDescr;
		}
		String strNormalizedDescr;
		// A value wrapped in a matching pair of single or double quotes is stored literally
		// without them, so | and ~ inside stay ordinary characters; e.g. "a|b" stores a|b.
		if (strTmpDescr.length() > 1
				&& strTmpDescr.startsWith(String.valueOf(QUOTE))
				&& strTmpDescr.endsWith(String.valueOf(QUOTE))
				|| (strTmpDescr.length() > 1
						&& strTmpDescr.startsWith(String.valueOf(DOUBLEQUOTE))
						&& strTmpDescr.endsWith(String.valueOf(DOUBLEQUOTE)))) {
			strNormalizedDescr = strTmpDescr.substring(1,
					strTmpDescr.length() - 1);
			m_strDescr = strNormalizedDescr;
			return;
		} else {
			strNormalizedDescr = strTmpDescr;
		}
		// Leading and trailing | are stripped so that no empty alternatives remain; e.g. |a|b|
		// becomes a¦b.
		while (strNormalizedDescr.startsWith(String.valueOf(OR))) {
			strNormalizedDescr = strNormalizedDescr.substring(1);
		}
		while (strNormalizedDescr.endsWith(String.valueOf(OR))) {
			strNormalizedDescr = strNormalizedDescr.substring(0,
					strNormalizedDescr.length() - 1);
		}
		m_strDescr = strNormalizedDescr.replace(OR, INTERNAL_OR);
		m_strDescr = m_strDescr.replace(RANGE, INTERNAL_RANGE);
	}

	public static String getQuotedDescriptor(String strDescr) {
		// Double quotes are used unless the value holds a double quote and no single quote; a
		// value holding both kinds still gets double quotes.
		if (strDescr.contains(DOUBLEQUOTE) && !strDescr.contains(QUOTE)) {
			return QUOTE + strDescr + QUOTE;
		}
		return DOUBLEQUOTE + strDescr + DOUBLEQUOTE;
	}

	public static List<String> splitQueryElements(String strQueryString) {
		List<String> queryElements = new ArrayList<>();
		Matcher m = PATTERN_SPLIT_QUERYSTRING_WITHOUTLOOKBEHIND.matcher(strQueryString);
		int iStart = 0;
		while (m.find()) {
			// m.start() is the previous term's closing quote, kept by ending at start+1, and end-1
			// is the next sign; e.g. +a:"x" -b:"y" matches at 5 to 8, giving +a:"x" and then
			// -b:"y". A match at position 0 or 1 adds nothing.
			if (m.start() > 1)
				queryElements.add(strQueryString.substring(iStart, m.start() + 1));
			iStart = m.end() - 1;
		}
		// The text after the last boundary is always added, so an empty input yields one empty
		// element.
		queryElements.add(strQueryString.substring(iStart));
		return queryElements;
	}
	
	public static String composeQueryDefinition(List<QueryElement> queryElements) {
		// Both null and an empty list give an empty string.
		if (queryElements == null) {
			return "";
		}
		return String.join(SPACE, queryElements
				.stream()
				.map(QueryElement::getRequestValue)
				.toList());
	}
	
	public static List<QueryElement> parseQueryDefinition(AbstractSessionInfo sessionInfo, String strQueryDefinition) {
		List<QueryElement> queryElements = new ArrayList<>();
		
		List<String> queryElementsAsString = splitQueryElements(strQueryDefinition);
		for (String strQueryElement : queryElementsAsString) {
			Matcher queryElementMatcher = PATTERN_PARSE_QUERYELEMENT.matcher(strQueryElement);
			// Any element that does not fully match aborts the whole parse; an empty definition
			// also fails here, because splitting it yields one empty element.
			if (!queryElementMatcher.matches()) {
				throw new IllegalArgumentException("Invalid query definition. A parsing error has occurred with the following query element: " + strQueryElement);
			}
			boolean bExclude = '-' == queryElementMatcher.group(1).charAt(0);
			ClientIndexInfo indexInfo = getIndexById(sessionInfo, queryElementMatcher.group(2));
			String strDescriptor = queryElementMatcher.group(4);
			// Parsed elements start with HITS_DEFAULT hits, and the descriptor is taken as
			// written, without the normalization done by setDescriptorByUserValue.
			queryElements.add(new QueryElement(indexInfo, strDescriptor, HITS_DEFAULT, bExclude));
		}
		
		return queryElements;
	}
	
	private static ClientIndexInfo getIndexById(AbstractSessionInfo sessionInfo, String strIndexId) {
		ClientIndexInfo indexInfo = sessionInfo.getIndex(strIndexId);
		// Ids unknown to the session get a fallback index built from the id itself: exact, hidden,
		// not a tree index, with class DESC, comparator GE and policy isFree from the constructor
		// chain.
		if (indexInfo == null) {
			indexInfo = new ClientIndexInfo(strIndexId, strIndexId, true, true);
		}
		return indexInfo;
	}
}
