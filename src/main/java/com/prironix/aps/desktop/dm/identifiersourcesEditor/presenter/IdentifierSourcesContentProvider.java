/*
 * Supplies the rows of the identifier sources table from the presenter's current source list.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class IdentifierSourcesContentProvider implements IStructuredContentProvider {

  @Override
  public Object[] getElements(Object objInputElement) {
    // Any other input, including null, yields an empty array, so the viewer shows no rows.
    if (objInputElement instanceof IdentifierSourcesPresenter) {
      IdentifierSourcesPresenter identifierSourcesPresenter = (IdentifierSourcesPresenter) objInputElement;
      return identifierSourcesPresenter.getSources().toArray();
    }

    return new Object[] {};
  }
}
