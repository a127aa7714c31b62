/*
 * Supplies the identifier source types a viewer may offer, sorted by their localized labels with
 * case ignored. getElements reads the presenter passed as viewer input to decide whether LOCAL is
 * offered, then sorts the chosen array in place with the inner comparator.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class IdentifierSourceTypeEditorContentProvider
  implements IStructuredContentProvider {

  /**
   * Orders types by the same message keys that IdentifierSourceTypeLabelProvider shows, so the
   * list reads alphabetically on screen.
   */
  private class SourceTypeComparator implements Comparator<IdentifierSourceType> {

    @Override
    public int compare(IdentifierSourceType isType1, IdentifierSourceType isType2) {
      return getTypeLabel(isType1).compareToIgnoreCase(getTypeLabel(isType2));
    }

    private String getTypeLabel(IdentifierSourceType isType) {
      switch (isType) {
      case LOCAL:
        return Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_LocalText");

      case REMOTE:
        return Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_SSYNDV1Text");

      case GENERIC:
        return Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_GenericText");

      // Constants with no message key get an empty label, so they sort ahead of all the others.
      default:
        return "";
      }
    }
  }

  @Override
  public Object[] getElements(Object objInputElement) {
    // Input must be an IdentifierSourcesPresenter; any other input throws ClassCastException.
    IdentifierSourcesPresenter identifierSourcesPresenter = (IdentifierSourcesPresenter) objInputElement;

    IdentifierSourceType[] sourceTypes;
    // When a local provider exists and the active source is not LOCAL, LOCAL is left out and only
    // REMOTE and GENERIC are offered.
    if (identifierSourcesPresenter.hasLocalProvider() == true &&
        identifierSourcesPresenter.getActiveSource().getType() != IdentifierSourceType.LOCAL) {
      sourceTypes = new IdentifierSourceType[2];

      int iIdx = 0;
      sourceTypes[iIdx++] = IdentifierSourceType.REMOTE;
      sourceTypes[iIdx] = IdentifierSourceType.GENERIC;
    }
    else {
      // values() returns a new array on each call, so sorting it in place leaves the enum's own
      // order unchanged.
      sourceTypes = IdentifierSourceType.values();
    }

    Arrays.sort(sourceTypes, new SourceTypeComparator());

    return sourceTypes;
  }
}
