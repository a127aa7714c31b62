package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter;

import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.EntityIdentifierTransferData;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;

/**
 * Schnittstelle fuer die View zur Auswahl eines Identifizierers
 */

public interface IChooseEntityIdentfierView 
{
  /**
   * Liefert die ausgewaehlte URL.
   *
   * @return die ausgewaehlte URL oder null
   */
  public String getSelectedURL();

  /**
   * Liefert die ausgewaehlte Quelle.
   *
   * @return die ausgewaehlte Quelle oder null
   */
  public IdentifierSource getSelectedSource();

  /**
   * Liefert das aktuelle DesktopHandler-Interface.
   *
   * @return das DesktopHandler-Interface 
   */
  public IdentifierDesktopHandler getSelectedDesktopHandler();
  
  /**
   * Zeigt einen Status an.
   * 
   * @param status der Status, der angezeigt werden soll
   */
  public void showStatus(ChooseEntityIdentifierStatus status);
  
  /**
   * Setzt die transfer-Daten. (Nur fuer Detail-Plugin-View verwendet.)
   * 
   * @param transferData die eigentlichen Daten
   */
  public void setTransferData(EntityIdentifierTransferData transferData);
  
  /**
   * Erzwingt ein "Checken" des Widgets.
   */
  public void forceCheckApply();
  
  /**
   * Oeffnet die Nach-Klicken-Detail-Ansicht fuer den angegebenen Identifizierer.
   * 
   * @param strIdentifier der angeklickte Identifizierer
   * @param source der Identifier-Quelle.
   */
  public void openDetailView(String strIdentifier, IdentifierSource source);
}
