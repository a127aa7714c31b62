package com.prironix.edp.commons.ejeconfig.indexing;

/**
 * Represents a possible _source to elastic search for {@link Index} and ComputedColumn.
 *
 */
public enum EDPElasticSearchSource {
	/** _source excludes Index or ComputedColumn */
	EXCLUDE,
	/** _source includes Index or ComputedColumn */
	INCLUDE;

	/**
	 * Searches for the matching element to string
	 *
	 * @param strSource the search string
	 * @return the matching element, or default ({@link #getDefaultSource()}), if no match is found
	 */
	public static EDPElasticSearchSource getSourceByString(String strSource){
		// Null or an unrecognised string keeps the default.
		EDPElasticSearchSource source = getDefaultSource();
		if(strSource != null){
			if(strSource.toUpperCase().equals(EDPElasticSearchSource.EXCLUDE.name())){
				source = EDPElasticSearchSource.EXCLUDE;
			}
			else if(strSource.toUpperCase().equals(EDPElasticSearchSource.INCLUDE.name())){
				source = EDPElasticSearchSource.INCLUDE;
			}
			else if(strSource.toUpperCase().equals("INLCUDE")){
				// misspelled value is accepted as INCLUDE as well
				source = EDPElasticSearchSource.INCLUDE;
			}
		}
		return source;
	}

	/**
	 * Return the default elastic search source.
	 *
	 * @return default elastic search source, which is {@link #INCLUDE}
	 */
	public static EDPElasticSearchSource getDefaultSource() {
		// Depends on declaration order: index 1 is INCLUDE. Reordering the constants changes the
		// default.
		return EDPElasticSearchSource.values()[1];
	}

}
