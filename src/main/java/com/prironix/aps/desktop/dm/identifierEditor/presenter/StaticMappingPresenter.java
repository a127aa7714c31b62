/*
 * Owns one StaticMappingModel, which fetches once when the presenter is built, and forwards
 * refresh with filter and revision, and the more-results flag, to it.
 */
package com.prironix.aps.desktop.dm.identifierEditor.presenter;

import com.prironix.aps.desktop.dm.identifierEditor.model.StaticMappingModel;

public class StaticMappingPresenter {

  private final StaticMappingModel m_model = new StaticMappingModel();

  public StaticMappingModel getModel() {
    return m_model;
  }

  public void refresh(final String strFilter, final String strRevision) {
    m_model.init(strFilter, strRevision);
  }

  public boolean isContainsMore() {
    return m_model.isContainsMore();
  }

}
