/*
 * Holds the identifier entries fetched from the active session through a list request, plus a flag
 * telling whether the server had more matches than it returned. Each init call resets both and
 * runs the request synchronously. The constructor already runs one unfiltered fetch, so creating
 * the model talks to the server.
 */
package com.prironix.aps.desktop.dm.identifierEditor.model;

import com.prironix.edp.clientsession.requests.implementations.entityidentifier.ListIdentifiersRequest;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierData;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IdentifierModel {

  private static final Logger LOGGER = LogManager.getLogger();
  /**
   * Stays false after a failed request, because init resets it before requesting.
   */
  private boolean m_bContainsMore = false;
  private final List<IdentifierData> m_identifiers = new ArrayList<>();

  public IdentifierModel() {
    this.init(null, null, null);
  }

  public void init(final String strIdentifier, final String strNamespace, final String strAssignment) {
    m_bContainsMore = false;
    m_identifiers.clear();
    requestData(strIdentifier, strNamespace, strAssignment);
  }

  public boolean isContainsMore() {
    return m_bContainsMore;
  }

  public List<IdentifierData> getIdentifiers() {
    // Returns the live internal list, which the next init clears and refills.
    return m_identifiers;
  }

  private void requestData(final String strIdentifier, final String strNamespace, final String strAssignment) {
    final ListIdentifiersRequest request = new ListIdentifiersRequest(EDPSessionManager.getActiveSession(), strIdentifier, strNamespace, strAssignment);
    try {
      request.run();
      m_bContainsMore = request.isContainsMore();
      m_identifiers.addAll(request.getIdentifiers());
    } catch (final Exception e) {
      LOGGER.warn("Failed to get identifiers", e);
    }
  }
}
