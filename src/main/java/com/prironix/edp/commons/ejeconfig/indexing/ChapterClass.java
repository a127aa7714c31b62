package com.prironix.edp.commons.ejeconfig.indexing;

/**
 * The ChapterClass represents the corresponding Chapter Class in and for the XDB
 */
public enum ChapterClass {
	DEFAULT("DEFAULT"),
	FULLTEXT("FULLTEXT"),
	TOPO("TOPO");

	private String m_strRepresentation;

	ChapterClass(final String strRepresentation) {
		m_strRepresentation = strRepresentation;
	}

	/**
	 * The returned string is the form that deserialize accepts back.
	 */
	public String serialize() {
		return m_strRepresentation;
	}

	/**
	 * Create a ChapterClass for the given string.
	 * The string must conform to the representation in ChapterClass.DEFAULT/FULLTEXT/TOPO,
	 * but ChapterClass.DEFAULT is also valid for a string "Default"
	 * @param strChapterClass
	 * the String representation of a ChapterClass
	 * @return
	 * the resulting ChapterClass
	 */
	public static ChapterClass deserialize(final String strChapterClass) {
		// Matching ignores case, so "Default" or "topo" are accepted too. A null or unknown string
		// matches nothing and ends in the IllegalArgumentException.
		if (DEFAULT.serialize().equalsIgnoreCase(strChapterClass)) {
			return DEFAULT;
		} else if (FULLTEXT.serialize().equalsIgnoreCase(strChapterClass)) {
			return FULLTEXT;
		} else if (TOPO.serialize().equalsIgnoreCase(strChapterClass)) {
			return TOPO;
		} else {
			throw new IllegalArgumentException("Invalid chapter class: " + strChapterClass);
		}
	}
}
