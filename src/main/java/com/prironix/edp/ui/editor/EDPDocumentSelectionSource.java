package com.prironix.edp.ui.editor;

import com.prironix.edp.commons.worklists.model.DocListKey;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The DOCLIST_ constant names must equal the DocListKey constant names, because isSourceForDoclist
 * matches by name.
 */
public enum EDPDocumentSelectionSource {

	/**
	 * Identifies selections from any source other than the ones listed below.
	 */
	OTHER,
	
	/** Identifies selections from the Editor */
	EDITOR,

	/** Identifies selections from the Search Results */
	SEARCH_RESULTS,

	/** Identifies selections from the Draft */
	DRAFT,

	/** Identifies selections from the History of the DocList */
	DOCLIST_HISTORY,

	/**
	 * Renaming one of these without also renaming the matching DocListKey constant silently breaks
	 * isSourceForDoclist.
	 */
	DOCLIST_CUSTOM_A, DOCLIST_CUSTOM_B, DOCLIST_CUSTOM_C, DOCLIST_CUSTOM_D, DOCLIST_CUSTOM_E;
	
	/**
	 * A new doclist constant must also be added here to appear in getAllDoclistSources.
	 */
	private static EnumSet<EDPDocumentSelectionSource> DOCLISTSOURCES = EnumSet.of(DOCLIST_HISTORY, DOCLIST_CUSTOM_A, 
			DOCLIST_CUSTOM_B, DOCLIST_CUSTOM_C, DOCLIST_CUSTOM_D, DOCLIST_CUSTOM_E);
	
	/**
	 * @return an unmodifiable set of all doclist sources (HISTORY + CUSTOM_A ... E).
	 */
	public static Set<EDPDocumentSelectionSource> getAllDoclistSources(){
		// A read-only view of the shared static set.
		return Collections.unmodifiableSet(DOCLISTSOURCES);
	}
	
	/**
	 * Relates the DocList and the corresponding DocumentSelectionSource, which both
	 * use the same enum constant names to identify the same object (just in
	 * different contexts).
	 * <p>
	 * <code>Note:</code> This method simply compares the names of the two
	 * constants.
	 * </p>
	 * 
	 * @param doclistKey
	 * @return <code>true</code> if the given doclist key stands for the same object as
	 *         this document selection source identifier.
	 */
	public boolean isSourceForDoclist(DocListKey doclistKey) {
		if (doclistKey == null) {
			return false;
		}
		// For example, DOCLIST_CUSTOM_A matches only a DocListKey named DOCLIST_CUSTOM_A. OTHER,
		// EDITOR and similar constants match only if such a key exists.
		return doclistKey.name().equals(this.name());
	}

}
