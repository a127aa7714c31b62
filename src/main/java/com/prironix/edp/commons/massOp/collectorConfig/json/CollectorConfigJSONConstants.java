/*
 * Holds the fixed strings used as JSON property names for a collector configuration, its subsets,
 * query elements and index entries, grouped by constant-name prefix. Interface fields are
 * implicitly public, static and final, so any class can read them by name or use them unqualified
 * by implementing the interface. Changing a value changes the key that every user of that constant
 * works with.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json;

public interface CollectorConfigJSONConstants {
	public static final String COLLECTOR_CONFIG_SUBSETS = "subsets";

	public static final String COLLECTOR_CONFIG_QUERY = "query";

	/**
	 * The stored value is spelled "discriptorListName", while COLLECTOR_CONFIG_DISCRIPTOR_LIST
	 * below holds "descriptorList". The two keys therefore differ in spelling as well as in
	 * suffix.
	 */
	public static final String COLLECTOR_CONFIG_DISCRIPTOR_LIST_NAME = "discriptorListName";

	public static final String COLLECTOR_CONFIG_DOCUMENT_TESTS = "documentTests";

	public static final String COLLECTOR_CONFIG_DELETE_DOCUMENTS = "deleteDocuments";

	public static final String COLLECTOR_CONFIG_EXPORT_DOCUMENTS_ENABLED = "exportDocumentsEnabled";

	public static final String COLLECTOR_CONFIG_SELECTION_MODE = "selectionMode";

	public static final String COLLECTOR_CONFIG_DISCRIPTOR_LIST = "descriptorList";

	public static final String COLLECTOR_CONFIG_ELASTIC_SEARCH_QUERY = "elasticSearchQuery";

	/**
	 * The keys from here to SUBSET_SINGLE_DOC_NUMS carry the subset prefix in both the constant
	 * name and the value. Each *Enabled key is a separate property from the value key with the
	 * matching name, as with SUBSET_CREATE_AFTER and SUBSET_CREATE_AFTER_ENABLED.
	 */
	public static final String SUBSET_DESCRIPTION = "subsetDescription";

	public static final String SUBSET_CREATE_AFTER = "subsetCreateAfter";

	public static final String SUBSET_CREATE_BEFORE = "subsetCreateBefore";

	public static final String SUBSET_CREATE_AFTER_ENABLED = "subsetCreateAfterEnabled";

	public static final String SUBSET_CREATE_BEFORE_ENABLED = "subsetCreateBeforeEnabled";

	public static final String SUBSET_LAST_MODIFIED_AFTER_ENABLED = "subsetLastModifiedAfterEnabled";

	public static final String SUBSET_LAST_MODIFIED_BEFORE_ENABLED = "subsetLastModifiedBeforeEnabled";

	public static final String SUBSET_DOC_NUM_RANGES_ENABLED = "subsetDocNumRangesEnabled";

	public static final String SUBSET_DOC_TYPE_ENABLED = "subsetDocTypeEnabled";

	public static final String SUBSET_DOC_NUM_ENABLED = "subsetDocNumEnabled";

	public static final String SUBSET_LAST_MODIFIED_AFTER = "subsetLastModifiedAfter";

	public static final String SUBSET_LAST_MODIFIED_BEFORE = "subsetLastModifiedBefore";

	public static final String SUBSET_DOC_NUM_RANGE_START = "subsetDocNumRangeStart";

	public static final String SUBSET_DOC_NUM_RANGE_END = "subsetDocNumRangeEnd";

	public static final String SUBSET_DOC_TYPE = "subsetDocType";

	public static final String SUBSET_SINGLE_DOC_NUMS = "subsetSingleDocNums";

	/**
	 * Query element keys have no prefix in their values, unlike the subset keys.
	 */
	public static final String QUERY_ELEMENT_DESC = "desc";

	public static final String QUERY_ELEMENT_HITS = "hits";

	public static final String QUERY_ELEMENT_EXCLUDE = "exclude";

	public static final String QUERY_ELEMENT_INDEX = "index";

	/**
	 * Index keys likewise have no prefix in their values; only the constant names are grouped by
	 * INDEX_.
	 */
	public static final String INDEX_KEY = "key";

	public static final String INDEX_DISPLAY_NAME = "displayName";

	public static final String INDEX_EXACT = "exact";

	public static final String INDEX_HIDDEN = "hidden";

	public static final String INDEX_TREE_INDEX = "treeIndex";

	public static final String INDEX_INDEX_CLASS = "indexClass";

	public static final String INDEX_INDEX_COMPARATOR = "indexComparator";

}
