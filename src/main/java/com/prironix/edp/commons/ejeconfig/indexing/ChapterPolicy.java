package com.prironix.edp.commons.ejeconfig.indexing;

/**
 * Represents the available chapter policies of a XDB Chapter
 */
public enum ChapterPolicy {
	FREE, STRICT, RELAXED, UNIQUE;

	/**
	 * Create a ChapterPolicy corresponding to the given String value.
	 * If the String value does not match to an ChapterPolicy,
	 * ChapterPolicy.FREE is used.
	 * @param strValue
	 * A String representation of a ChapterPolicy. This String must correspond to the enum values of ChapterPolicy (case insensitive)
	 * @return
	 * The ChapterPolicy
	 */
	public static final ChapterPolicy getChapterPolicyByString(String strValue) {
		if (strValue == null) {
			 return FREE;
		}

		ChapterPolicy chapterPolicy;

		try {
			// Upper-casing makes the lookup case-insensitive, e.g. "relaxed" gives RELAXED. An
			// unknown name makes valueOf throw, and that is mapped to FREE.
			chapterPolicy = valueOf(strValue.toUpperCase());
		} catch (IllegalArgumentException e) {
			// chapter policy invalid, assume FREE
			chapterPolicy = FREE;
		}

		return chapterPolicy;
	}

	/**
	 * Create a ChapterPolicy corresponding to the given String value.
	 * If the String value does not match to an ChapterPolicy,
	 * ChapterPolicy.FREE is used.
	 * @param strSQLValue
	 * A String representation of a ChapterPolicy. This String must correspond to the lower case enum values of ChapterPolicy (case insensitive)
	 * @return
	 * The ChapterPolicy
	 */
	public static final ChapterPolicy getChapterPolicyBySQLValue(String strSQLValue) {
		// This behaves the same as getChapterPolicyByString. It is the inverse of getSQLValue, so
		// "unique" gives back UNIQUE.
		if (strSQLValue == null) {
			 return FREE;
		}

		ChapterPolicy chapterPolicy;

		try {
			chapterPolicy = valueOf(strSQLValue.toUpperCase());
		} catch (IllegalArgumentException e) {
			// chapter policy invalid, assume FREE
			chapterPolicy = FREE;
		}

		return chapterPolicy;

	}

	/**
	 * Get the lowercase String representation of this ChapterPolicy
	 * @return
	 * The lowercase name of this ChapterPolicy
	 */
	public final String getSQLValue(){
		// The lower-case enum name, e.g. STRICT gives "strict".
		return this.name().toLowerCase();
	}

}
