/*
 * Fetches static URL mappings from the active session, optionally narrowed by a filter and a
 * revision, and keeps them together with a more-results flag. init empties the list and refetches
 * synchronously, and the constructor does one fetch with no filter or revision.
 */
package com.prironix.aps.desktop.dm.identifierEditor.model;

import com.prironix.edp.clientsession.requests.implementations.staticmapping.ListMappingsRequest;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.StaticURLData;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StaticMappingModel {

  private final Logger LOGGER = LogManager.getLogger(StaticMappingModel.class);
  private boolean m_bContainsMore = false;
  /**
   * Returned directly by getStaticMappings, so callers see it cleared and refilled on each init.
   */
  private final List<StaticURLData> m_staticMappings = new ArrayList<>();

  public StaticMappingModel() {
    init(null, null);
  }

  public void init(final String strFilter, final String strRevision) {
    m_bContainsMore = false;
    m_staticMappings.clear();
    requestData(0, strFilter, strRevision);
  }

  public boolean isContainsMore() {
    return m_bContainsMore;
  }

  public List<StaticURLData> getStaticMappings() {
    return m_staticMappings;
  }

  private void requestData(final int iIndex, final String strFilter, final String strRevision) {
    final ListMappingsRequest request = new ListMappingsRequest(EDPSessionManager.getActiveSession(), strFilter, strRevision);
    try {
      request.run();
      m_bContainsMore = request.isContainsMore();
      // A null result from the request leaves the list empty instead of making addAll fail.
      if (request.getStaticURLs() != null) {
        m_staticMappings.addAll(request.getStaticURLs());
      }
    } catch (final Exception e) {
      LOGGER.error("Failed to request static mappings", e);
    }
  }
}
