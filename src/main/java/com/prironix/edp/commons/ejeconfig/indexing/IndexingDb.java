package com.prironix.edp.commons.ejeconfig.indexing;

/**
 * With this parameter you can specify flexible how the descriptors should be indexed - only to the DOCS database, 
 * only to the ElasticSearch database or to both
 * 
 *
 */
public enum IndexingDb {
	DOCS,
	ELASTICSEARCH,
	ALL;
	
	/**
	 * Case is ignored: "docs" and "Docs" both give DOCS.
	 */
	public static IndexingDb getIndexingDbByString(String strIndexingDb) {
		IndexingDb indexingMode = IndexingDb.getDefaultIndexingDb();
		if(strIndexingDb != null) {
			if(strIndexingDb.toUpperCase().equals(IndexingDb.DOCS.name())) {
				indexingMode = IndexingDb.DOCS;
			} else if(strIndexingDb.toUpperCase().equals(IndexingDb.ELASTICSEARCH.name())) {
				indexingMode = IndexingDb.ELASTICSEARCH;
			} else if(strIndexingDb.toUpperCase().equals(IndexingDb.ALL.name())) {
				indexingMode = IndexingDb.ALL;
			}
		}
		return indexingMode;
	}

	/**
	 * The default is the first declared constant, DOCS, so reordering the constants changes what
	 * null or unknown strings map to.
	 */
	public static IndexingDb getDefaultIndexingDb() {
		return IndexingDb.values()[0];
	}
}
