package com.prironix.aps.desktop.structuredDocumentEditor.part;

/**
 * Enumeration of the kinds of save
 */
public enum SaveType
{
  /**
   * do save - maybe db or draft
   */
  GENERIC_SAVE,
  /**
   * save to the database
   */
  SAVE_DB,

  /**
   * save as draft
   */
  SAVE_DRAFT,

  /**
   * save, close and open in a new editor
   */
  SAVE_CLOSE_OPEN_NEWEDITOR;


}
