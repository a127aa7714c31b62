/*
 * Provides the text for the identifier sources table: column 0 shows the name, column 1 the URL
 * and column 2 the localized type, and no column has an image. Listeners added by the viewer stay
 * in a list until dispose clears it.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceData;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class IdentifierSourcesLabelProvider
  implements ITableLabelProvider {

  private static final String EMPTY_TEXT = "";

  /**
   * Kept in an ArrayList, so the same listener can be added twice, and remove drops only its first
   * occurrence.
   */
  private final List<ILabelProviderListener> m_LabelProviderListeners;

  public IdentifierSourcesLabelProvider() {
    super();

    m_LabelProviderListeners = new ArrayList<ILabelProviderListener>();
  }
  @Override
  public void addListener(ILabelProviderListener listener) {
    m_LabelProviderListeners.add(listener);
  }

  @Override
  public void removeListener(ILabelProviderListener listener) {
    m_LabelProviderListeners.remove(listener);
  }

  @Override
  public boolean isLabelProperty(Object objElement, String strProperty) {
    // Returning false means no property change forces the viewer to refresh a label.
    return false;
  }

  @Override
  public Image getColumnImage(Object objElement, int iColumnIndex) {
    return null;
  }

  @Override
  public String getColumnText(Object objElement, int iColumnIndex) {
    // Elements that are not IdentifierSourceData, and column indexes other than 0 to 2, get empty
    // text.
    String strTxt = EMPTY_TEXT;

    if (objElement instanceof IdentifierSourceData) {
      IdentifierSourceData identifierSource = (IdentifierSourceData) objElement;

      switch (iColumnIndex) {
        case 0:
          strTxt = identifierSource.getName();
          break;

        case 1:
          // A LOCAL source shows the base URL of the server used by the active session instead of
          // its stored URL, so an active session must exist.
          if (identifierSource.getType() == IdentifierSourceType.LOCAL) {
            strTxt = EDPSessionManager.getActiveSession().getUsedServer().getBaseURL();
          }
          else {
            strTxt = identifierSource.getURL();
          }
          break;

        case 2:
          IdentifierSourceType isType = identifierSource.getType();

          switch (isType) {
              case LOCAL:
                // These keys carry the IdentifierSourcesLabelProvider_ prefix, so they are
                // separate from the texts used by the type label provider.
                strTxt = Messages.getInstance().getStaticText("IdentifierSourcesLabelProvider_LocalText");
                break;

              case REMOTE:
                strTxt = Messages.getInstance().getStaticText("IdentifierSourcesLabelProvider_SSYNDV1Text");
                break;

              case GENERIC:
                strTxt = Messages.getInstance().getStaticText("IdentifierSourcesLabelProvider_GenericText");
                break;

              default:
                // Types without a message key show their constant name.
                strTxt = isType.name();
          }
      }
    }

    return strTxt;
  }

  @Override
  public void dispose() {
    // Clears the registered listeners.
    m_LabelProviderListeners.clear();
  }
}
