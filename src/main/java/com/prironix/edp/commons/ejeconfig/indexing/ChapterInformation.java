package com.prironix.edp.commons.ejeconfig.indexing;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Contains additional information about a chapter that is mapped by this index
 */
public class ChapterInformation {
	/**
	 * Name of the chapter
	 */
	private final String m_strName;
	/**
	 * Chapter class of the chapter
	 */
	private final ChapterClass m_ChapterClass;
	/**
	 * Chapter policy of the chapter
	 */
	private ChapterPolicy m_policy;
	/**
	 * Last used TID of this chapter. This value should only be accessed using methods
	 */
	private final AtomicInteger m_iLastTid;

	public ChapterInformation(final String strName, final ChapterClass chapterClass,
			final ChapterPolicy policy, final int iLastTid) {
		m_strName = strName;
		m_ChapterClass = chapterClass;
		// The policy is the only mutable property and can be replaced later through setPolicy.
		m_policy = policy;
		m_iLastTid = new AtomicInteger(iLastTid);
	}

	/**
	 * Set the chapter policy of the chapter
	 * @param chapterPolicy
	 * The available chapter policy
	 */
	public void setPolicy(final ChapterPolicy chapterPolicy) {
		m_policy = chapterPolicy;
	}

	/**
	 * Get the chapter class of the chapter
	 * @return
	 * The chapter class
	 */
	public ChapterClass getChapterClass() {
		return m_ChapterClass;
	}

	/**
	 * Get the name of the chapter
	 * @return
	 * The name of the chapter
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * Get the chapter policy of the chapter
	 * @return
	 * The chapter policy
	 */
	public ChapterPolicy getPolicy() {
		return m_policy;
	}

	/**
	 * The next TID in the XDB Chapter represented by this ChapterInformation
	 * @return
	 * The TID
	 */
	public int getNextTid() {
		// Increments first, so the constructor value is the last TID already used, e.g. 41 gives
		// 42 on the first call. Concurrent callers get distinct values; past Integer.MAX_VALUE the
		// counter wraps to Integer.MIN_VALUE.
		return m_iLastTid.incrementAndGet();
	}

	public boolean isDEFAULTChapterClass() {
		if (m_ChapterClass == ChapterClass.DEFAULT) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isTOPOChapterClass() {
		if (m_ChapterClass == ChapterClass.TOPO) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isFULLTEXTChapterClass() {
		if (m_ChapterClass == ChapterClass.FULLTEXT) {
			return true;
		} else {
			return false;
		}
	}

}
