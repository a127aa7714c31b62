/*
 * Shared string constants that name error conditions, grouped by area: missing or invalid request
 * content, parameters and parts; database, document and document type lookups; limits on entries,
 * retries and namespaces; credentials; indexes; number ranges; document locks; and search pages.
 * Keeping them in one interface lets the code that raises an error and the code that handles it
 * compare the same literal values.
 */
package com.prironix.edp.commons.errorhandling;

public interface IEwsErrorCode {
  /**
   * Each request group pairs a MISSING code with a VALUE_INVALID code, for content, parameters and
   * parts.
   */
  public static final String REQUEST_CONTENT_MISSING       = "REQUEST_CONTENT_MISSING";
  public static final String REQUEST_CONTENT_VALUE_INVALID = "REQUEST_CONTENT_VALUE_INVALID";

  public static final String REQUEST_PARAMETER_MISSING       = "REQUEST_PARAMETER_MISSING";
  public static final String REQUEST_PARAMETER_VALUE_INVALID = "REQUEST_PARAMETER_VALUE_INVALID";

  public static final String REQUEST_PART_MISSING       = "REQUEST_PART_MISSING";
  public static final String REQUEST_PART_VALUE_INVALID = "REQUEST_PART_INVALID";

  public static final String DATABASE_NOT_FOUND   = "DATABASE_NOT_FOUND";
  public static final String DATABASE_NOT_STARTED = "DATABASE_NOT_STARTED";

  public static final String DOCUMENT_NOT_FOUND      = "DOCUMENT_NOT_FOUND";
  public static final String DOCUMENTTYPE_NOT_FOUND  = "DOCUMENTTYPE_NOT_FOUND";
  public static final String TOO_MANY_ENTRIES        = "TOO_MANY_ENTRIES";
  public static final String MAX_RETRIES_EXCEEDED    = "MAX_RETRIES_EXCEEDED";
  public static final String NAMESPACE_EXHAUSTED     = "NAMESPACE_EXHAUSTED";

  public static final String LOCAL_NAMESPACE_ALREADY_EXISTS = "LOCAL_NAMESPACE_ALREADY_EXISTS";

  public static final String INVALID_CREDENTIALS = "INVALID_CREDENTIALS";
  public static final String NOT_EMPTY           = "NOT_EMPTY";

  public static final String INDEX_DOES_NOT_EXIST  = "INDEX_DOES_NOT_EXIST";
  public static final String INDEX_IS_FULLTEXT     = "INDEX_IS_FULLTEXT";
  public static final String OPERATION_NOT_SUPPORTED   = "OPERATION_NOT_SUPPORTED";

  public static final String NO_VALID_NUMBERRANGE_FOUND = "NO_VALID_NUMBERRANGE_FOUND";
  public static final String NUMBERRANGE_EXHAUSTED = "NUMBERRANGE_EXHAUSTED";

  /**
   * The two lock codes are distinct values, so a handler can tell DOCUMENTLOCK_FOREIGN apart from
   * DOCUMENTLOCK_DIFFERENT_DID.
   */
  public static final String DOCUMENTLOCK_FOREIGN = "DOCUMENTLOCK_FOREIGN";
  public static final String DOCUMENTLOCK_DIFFERENT_DID = "DOCUMENTLOCK_DIFFERENT_DID";

  public static final String SEARCH_PAGE_NOT_EXISTING = "SEARCH_PAGE_NOT_EXISTING";
}
