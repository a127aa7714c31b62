/*
 * Identifies a sources editor by its management item ID, with equality and hashing that ignore
 * case so the workbench treats such IDs as the same editor.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor;

import com.prironix.commons.sys.utils.CaseInsensitiveHash;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class IdentifierSourcesEditorInput implements IEditorInput {

  private static final String TITLE = "Quellen";
  private final String m_strMgtItemID;

  /**
   * Constructor
   *
   * @param strMgtItemID the ID of the selected management item
   */
  public IdentifierSourcesEditorInput(final String strMgtItemID) {
    m_strMgtItemID = strMgtItemID;
  }

  @Override
  public <T> T getAdapter(final Class<T> adapter) {
    return null;
  }

  @Override
  public boolean exists() {
    // Returning false keeps this input out of the workbench's recently opened list.
    return false;
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  @Override
  public String getName() {
    return TITLE;
  }

  @Override
  public IPersistableElement getPersistable() {
    // With no persistable element, the editor is not restored after a restart.
    return null;
  }

  @Override
  public String getToolTipText() {
    return "";
  }

  @Override
  public boolean equals(final Object obj) {
    if ((obj instanceof IdentifierSourcesEditorInput other)
        && (m_strMgtItemID.compareToIgnoreCase(other.m_strMgtItemID) == 0)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int iResult = 1;
    // With prime 31 and a start of 1, the result is 31 plus the case-insensitive hash of the ID,
    // or exactly 31 for a null ID.
    iResult = prime * iResult
        + ((m_strMgtItemID == null) ? 0 : CaseInsensitiveHash.of(m_strMgtItemID));
    return iResult;
  }
}
