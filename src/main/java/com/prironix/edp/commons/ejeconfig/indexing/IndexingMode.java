package com.prironix.edp.commons.ejeconfig.indexing;

/**
 * With this parameter you can specify, if a descriptor should be splitted
 * and the words and the whole descriptor was indexed or only the whole words.
 * 
 *
 */
public enum IndexingMode {
	DESCRIPTOR,
	WORD,
	BOTH;

	/**
	 * Case is ignored: "word" and "Word" both give WORD.
	 */
	public static IndexingMode getIndexingModeByString(String strIndexingMode) {
		IndexingMode indexingMode = IndexingMode.getDefaultIndexingMode();
		if(strIndexingMode != null) {
			if(strIndexingMode.toUpperCase().equals(IndexingMode.WORD.name())) {
				indexingMode = IndexingMode.WORD;
			} else if(strIndexingMode.toUpperCase().equals(IndexingMode.DESCRIPTOR.name())) {
				indexingMode = IndexingMode.DESCRIPTOR;
			} else if(strIndexingMode.toUpperCase().equals(IndexingMode.BOTH.name())) {
				indexingMode = IndexingMode.BOTH;
			}
		}
		return indexingMode;
	}
	
	
	/**
	 * The default is the first declared constant, DESCRIPTOR, so reordering the constants changes
	 * what null or unrecognised strings map to.
	 */
	public static IndexingMode getDefaultIndexingMode() {
		return IndexingMode.values()[0];
	}

}
