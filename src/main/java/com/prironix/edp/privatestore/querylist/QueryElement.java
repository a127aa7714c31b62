/*
 * Holds one term of a stored query: the index it targets, its expression, a hit count, an
 * exclusion flag and two ids. getDisplayExpression turns the stored expression into user-facing
 * text. It does this by replacing the internal separators with the visible ones and quoting terms
 * that contain spaces, while getOperation reports the exclusion flag as a sign.
 */
package com.prironix.edp.privatestore.querylist;

public class QueryElement {
	public static final long ID_UNKNOWN = -1;
	
	public static final char NOT = '!';
	public static final char OR = '|';
	public static final char RANGE = '~';
	/**
	 * Internal separators kept inside stored expressions; getDisplayExpression shows them as OR
	 * and RANGE respectively.
	 */
	public static final char INTERNAL_OR = '¦';
	public static final char INTERNAL_RANGE = '¯';
	public static final String QUOTE = "'";
	public static final String DOUBLEQUOTE = "\"";
	private static final String SPACE = " ";

	private long m_lQEID;
	private long m_lQDID;
	
	private String m_strIndex;
	private String m_strExpression;
	private int m_iHits;
	private boolean m_bExclude = false;
	
	/**
	 * Both ids start as ID_UNKNOWN and are assigned later through setQEID and setQDID.
	 */
	public QueryElement(String strIndex, String strExpression, int iHits, boolean bExclude) {
		m_lQEID = ID_UNKNOWN;
		m_lQDID = ID_UNKNOWN;
		m_strIndex = strIndex;
		m_strExpression = strExpression;
		m_iHits = iHits;
		m_bExclude = bExclude;
	}
	
	public long getQEID() {
		return m_lQEID;
	}
	
	public void setQEID(long lQEID) {
		m_lQEID = lQEID;
	}
	
	public long getQDID() {
		return m_lQDID;
	}
	
	public void setQDID(long lQDID) {
		m_lQDID = lQDID;
	}
	
	public String getIndex() {
		return m_strIndex;
	}
	
	public void setIndex(String strIndex) {
		m_strIndex = strIndex;
	}
	
	public String getExpression() {
		return m_strExpression;
	}

	public String getDisplayExpression() {
		// Cuts the expression at the first OR, then rewrites INTERNAL_OR and INTERNAL_RANGE parts.
		// A part with a space is wrapped in double quotes, or in single quotes when it already
		// holds a double quote. Example: red car¦bike|x is cut to red car¦bike and shown as "red
		// car"|bike, with a leading ! when excluded. The expression must not be null.
		String result = new String(m_strExpression);

		boolean hasOR = false;
		boolean hasRANGE = false;

		if (result.contains(String.valueOf(OR))) {
			result = result.substring(0, result.indexOf(OR));
		}

		if (result.contains(String.valueOf(INTERNAL_OR))) {
			hasOR = true;
			String[] tokens = result.split(String.valueOf(INTERNAL_OR));

			StringBuilder sb = new StringBuilder();
			String strSeparator = "";

			for (String token: tokens) {
				sb.append(strSeparator);
				
				if (token.contains(SPACE)) {
					if (token.contains(DOUBLEQUOTE)) {
						sb.append(QUOTE);
					} else {
						sb.append(DOUBLEQUOTE);
					}

					sb.append(token);

					if (token.contains(DOUBLEQUOTE)) {
						sb.append(QUOTE);
					} else {
						sb.append(DOUBLEQUOTE);
					}
				} else {
					sb.append(token);
				}

				strSeparator = String.valueOf(OR);
			}

			result = sb.toString();
		}

		if (result.contains(String.valueOf(INTERNAL_RANGE))) {
			hasRANGE = true;
			String[] tokens = result.split(String.valueOf(INTERNAL_RANGE));

			StringBuilder sb = new StringBuilder();
			String strSeparator = "";

			for (String token: tokens) {
				sb.append(strSeparator);
				
				if (token.contains(SPACE)) {
					if (token.contains(DOUBLEQUOTE)) {
						sb.append(QUOTE);
					} else {
						sb.append(DOUBLEQUOTE);
					}

					sb.append(token);

					if (token.contains(DOUBLEQUOTE)) {
						sb.append(QUOTE);
					} else {
						sb.append(DOUBLEQUOTE);
					}
				} else {
					sb.append(token);
				}

				strSeparator = String.valueOf(RANGE);
			}

			result = sb.toString();
		}
		
		// Quotes the whole text only when no separator was found, because otherwise each part has
		// been quoted already.
		if (!hasOR && !hasRANGE && result.contains(SPACE)) {
			if (result.contains(DOUBLEQUOTE)) {
				result = QUOTE + result + QUOTE;
			} else {
				result = DOUBLEQUOTE + result + DOUBLEQUOTE;
			}

		}
		
		if(m_bExclude) {
			result = String.valueOf(NOT) + result;
		}
		return result;
	}

	public void setExpression(String strExpression) {
		m_strExpression = strExpression;
	}
	
	public int getHits() {
		return m_iHits;
	}
	
	public void setHits(int iHits) {
		m_iHits = iHits;
	}
	
	public boolean isExcluded() {
		return m_bExclude;
	}
	
	public void setExcluded(boolean bExclude) {
		m_bExclude = bExclude;
	}
	
	public String getOperation() {
		String strResult;
		if (m_bExclude) {
			strResult = "-";
		} else {
			strResult = "+";
		}
		return strResult;
	}
}
