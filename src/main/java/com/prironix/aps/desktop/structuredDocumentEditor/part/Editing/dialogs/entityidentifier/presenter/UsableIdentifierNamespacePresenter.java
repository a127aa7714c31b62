package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.desktop.eddEditor.presenter.IdentifierNamespaceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Diese Klasse beherbergt die Auswahl an Prefixen fuer den User.
 */

public class UsableIdentifierNamespacePresenter 
{
  private final List<IdentifierNamespace> m_UsableNamespaces;

  
  /**
   * Diese Klasse beherbergt die Auswahl an Prefixen fuer den User.
   * 
   * @param usableNamespaces die eigentlichen Namespaces
   */
  public UsableIdentifierNamespacePresenter(List<IdentifierNamespace> usableNamespaces)
  {
    // Copied so later changes to the caller's list do not affect this presenter; a null list
    // throws NullPointerException here.
    m_UsableNamespaces = new ArrayList<IdentifierNamespace>(usableNamespaces);
  }
  
  
  /**
   * Liefert eine sortierte Kopie der verwendbaren Namespaces.
   * 
   * @return die Liste der verwendbaren Namespaces
   */
  public List<IdentifierNamespace> getUsableNamespaces()
  {
    // Zur Sicherheit kopieren
    List<IdentifierNamespace> usableNamespaces = new ArrayList<IdentifierNamespace>(m_UsableNamespaces);
    
    // Sortieren
    Collections.sort(usableNamespaces, new IdentifierNamespaceComparator());
    
    // Each call returns a fresh sorted copy; callers may modify it without changing the stored
    // order.
    return usableNamespaces;
  }
  
}
