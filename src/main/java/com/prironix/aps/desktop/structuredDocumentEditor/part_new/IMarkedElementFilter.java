/*
 * Decides for each element whether it gets marked; true means mark.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

public interface IMarkedElementFilter
{
  public boolean markElement(final Object element);
}
