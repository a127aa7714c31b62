package com.prironix.edp.commons.edd.document.model;

/**
 * Origin of a document.
 */
public enum DocumentOrigin
{
  /**
   * Unchanged document from database.
   */
  doDatabase,
  /**
   * New created document.
   */
  doNew,
  /**
   * Draft document with changes
   */
  doDraft,
  /**
   * Other origin.
   */
  doOther
}
