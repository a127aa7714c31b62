package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter;

/**
 * Status values a view receives through showStatus.
 */
public enum ChooseEntityIdentifierStatus 
{
  /**
   * Es konnte kein Identifizierer extrahiert werden.
   */
  EXTRACT_IDENTIFIER_FAILED,
  
  /**
   * Alles O.k.
   */
  OK;
}
