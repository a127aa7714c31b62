package com.prironix.edp.commons.edd.document.model;

/**
 * Available operations for document version info.
 */
public enum DocumentVersionInfoOperation
{
  /**
   * Kinds of change recorded in a document version entry.
   */
  CREATED,
  MODIFIED,
  DELETED,
  RESTORED
}
