/*
 * Owns one IdentifierModel, which is created with the presenter and so fetched once at
 * construction, and forwards refresh and the more-results query to it.
 */
package com.prironix.aps.desktop.dm.identifierEditor.presenter;

import com.prironix.aps.desktop.dm.identifierEditor.model.IdentifierModel;

public class IdentifierPresenter {

  private final IdentifierModel m_model = new IdentifierModel();

  public IdentifierModel getModel() {
    return m_model;
  }

  public void refresh(final String strIdentifier, final String strNamespace, final String strAssignment) {
    m_model.init(strIdentifier, strNamespace, strAssignment);
  }

  public boolean isContainsMore() {
    return m_model.isContainsMore();
  }

}
