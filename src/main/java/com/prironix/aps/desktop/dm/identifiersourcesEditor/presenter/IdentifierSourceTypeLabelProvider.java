/*
 * Turns an IdentifierSourceType element into the localized text shown in a viewer column, using
 * the same message keys that the type content provider sorts by.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class IdentifierSourceTypeLabelProvider
  extends ColumnLabelProvider {

  @Override
  public String getText(Object objElement) {
    String strTxt;

    // The element must be an IdentifierSourceType; a null element throws NullPointerException at
    // the switch.
    IdentifierSourceType isType = (IdentifierSourceType)objElement;

    switch (isType) {
        case LOCAL:
          strTxt = Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_LocalText");
          break;

        case REMOTE:
          strTxt = Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_SSYNDV1Text");
          break;

        case GENERIC:
          strTxt = Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_GenericText");
          break;

        default:
          // Types without a message key fall back to the constant name instead of an empty string.
          strTxt = isType.name();
    }

    return strTxt;
  }
}
