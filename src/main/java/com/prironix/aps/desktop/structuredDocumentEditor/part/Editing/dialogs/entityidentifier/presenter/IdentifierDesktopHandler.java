package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Ein Identifier-DesktopHandler ist ein Objekt, das den Zugriff auf den
 * aktuellen Identifizerer des Presentationhandlers ermoeglicht.
 *
 */

public class IdentifierDesktopHandler 
{
  /**
   * Eventname, der gefeuert wird, wenn sich der Identifizierer geaendert hat.
   */
  public static final String MODIFY_IDENTIFIER_EVENT = "com/prironix/aps/desktop/structuredDocumentEditor/part/Editing/dialogs/entityidentifier/presenter/IdentifierDesktopHandler/modifyIdentifier"; 
 
  private final ChooseEntityIdentifierPresenter m_Presenter;
  private final IdentifierSource m_Source;
  /**
   * Only weakly held, so the view may already be collected; every use must check get() for null
   * first.
   */
  private final WeakReference<IChooseEntityIdentfierView> m_ViewRef;
  
  /**
   * Identifier, label and namespace are always set or cleared together; null in all three means no
   * identifier is stored.
   */
  private String m_strIdentifer;
  private String m_strLabel;
  private String m_strNamespaceURI;
  
  /**
   * Erzeugt ein Objekt fuer die Identifizierer-Kommunikation mit dem Desktop
   * bzw. dem Resource-Handler.
   * 
   * @param presenter der Basis-Presenter fuer den Identifizierer-Dialog
   * @param identifierSource die Quelle, an die der Identifizerer geliefert wird
   * @param view die View fuer den Presentation-Handler
   */
  public IdentifierDesktopHandler(ChooseEntityIdentifierPresenter presenter,
                                  IdentifierSource identifierSource,
                                  IChooseEntityIdentfierView view)
  {
    m_Presenter = presenter;
    m_Source = identifierSource;
    
    // ACHTUNG: Die View ist im Normalfall der Presentation-Handler und darf an dieser
    //          Stelle nur als Weak Referenz gespeichert werden, um ein Festhalten des
    //          Presentation-Handler anstaendig zu vermeiden.
    m_ViewRef = new WeakReference<IChooseEntityIdentfierView>(view);
    
    m_strIdentifer = null;
    m_strLabel = null;
    m_strNamespaceURI = null;
  }
  
  
  /**
   * Aktualisiert den gepspeicherten Identifier.
   * 
   * @param strIdentifier der Identifizierer
   * @param strLabel das Saentence-Fragment fuer den Identifizierer
   * @param strNamespaceURI der Namespace
   */
  public void setIdentifier(String strIdentifier, String strLabel, String strNamespaceURI)
  {
    // All three fields are assigned before the event is sent, so listeners that read the getters
    // see the new values together.
    m_strIdentifer = strIdentifier;
    m_strLabel = strLabel;
    m_strNamespaceURI = strNamespaceURI;
    
    // Feuert aus EventAdmin-Sicht die Info, dass es was Neues gibt
    EventBrokerManager.getInstance().getEventBroker().sendEvent(MODIFY_IDENTIFIER_EVENT);    
  }

  /**
   * Loescht den gespeicherten Identifier.
   */
  public void clearIdentifier()
  {
    // Clearing fires the same event as setting, so listeners tell the two apart only by
    // getIdentifier() returning null.
    m_strIdentifer = null;
    m_strLabel = null;
    m_strNamespaceURI = null;
    
    // Feuert aus EventAdmin-Sicht die Info, dass es was Neues gibt
    EventBrokerManager.getInstance().getEventBroker().sendEvent(MODIFY_IDENTIFIER_EVENT);      
  }

  /**
   * Oeffnet die Nach-Klicken-Detail-Ansicht fuer den angegebenen Identifizierer.
   * 
   * @param strIdentifier der angeklickte Identifizierer
   */
  public void openURL(String strIdentifier)
  {
    // If the view has been garbage collected, the click is silently ignored.
    IChooseEntityIdentfierView view = m_ViewRef.get();
    if (view != null)
      view.openDetailView(strIdentifier, m_Source);    
  }
    
  /**
   * Liefert den gespeicherten Identifizierer oder NULL, wenn
   * es keinen Identifizerer gibt.
   * 
   * @return der Identifizierer oder NULL
   */
  public String getIdentifier()
  {
    return m_strIdentifer;
  }
  
  
  /**
   * Liefert das Sentence-Label des Identifizierers
   * 
   * @return das zugehoerige Sentence-Label-Fragment oder NULL, wenn nicht vorhanden
   */
  public String getLabel()
  {
    return m_strLabel;
  }
  
  /**
   * Liefert den Namespace zum gegebenen Identifizierer. 
   * 
   * @return der Namespace zum gegebenen Identifizierer oder NULL, wenn es keinen Identifizierer gibt.
   */
  public String getNamespaceURI()
  {
    return m_strNamespaceURI;
  }

  /**
   * Liefert die fuer die Quelle verwendbaren Namespace-URIs.
   * 
   * @return die verwendbaren Namespace-URIs (ist im Fehlerfall ein leeres Array)
   */
  public String[] getAllowedNamespaces()
  {
    String[] allowAllowedNamespaces;
    // The presenter is asked on every call, not cached; a null result gives an empty array, so
    // callers never receive null.
    List<IdentifierNamespace> selectedAllowedNamespaces = m_Presenter.getAllowedNamespaces(m_Source);    
    if (selectedAllowedNamespaces != null)
    {
      // The array keeps the order of the presenter's list, one URI per namespace.
      allowAllowedNamespaces = new String[selectedAllowedNamespaces.size()];
      int iCurIndex = 0;
      for (IdentifierNamespace selectedAllowedNamespace : selectedAllowedNamespaces)
      {
        allowAllowedNamespaces[iCurIndex] = selectedAllowedNamespace.getURI();
        iCurIndex++;
      }      
    }
    else    
      allowAllowedNamespaces = new String[0];
          
    return allowAllowedNamespaces;
  }    
}
