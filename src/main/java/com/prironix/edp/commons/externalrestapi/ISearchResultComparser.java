/*
 * Names for a Results element with its paging attributes (total hits, hits on page, current page,
 * page size) and for each Result entry with its type, number and title.
 */
package com.prironix.edp.commons.externalrestapi;

public interface ISearchResultComparser {

  public static final String ELEM_RESULTS = "Results";

  public static final String ATTR_TOTALHITS = "totalHits";
  public static final String ATTR_HITS      = "hitsOnPage";
  public static final String ATTR_PAGE      = "currentPage";
  public static final String ATTR_PAGESIZE  = "pageSize";

  public static final String ELEM_RESULT = "Result";

  public static final String ATTR_DOCTYPE   = "docType";
  public static final String ATTR_DOCNUMBER = "docNumber";
  public static final String ATTR_TITLE     = "title";
}
