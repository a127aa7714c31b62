package com.prironix.aps.desktop.structuredDocumentEditor.part;

/**
 * Defines the possible available views in this
 * editor part.
 */
public enum StructuredDocumentEditorView
{
  /**
   * Represents the view with
   * all document contents
   */
  CONTENT,
  /**
   * Represents the view
   * with all dashboard elements
   */
  DASHBOARD
}
