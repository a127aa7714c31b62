package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The request for desktopExtinctDocs.
 */
public class ExtinctDocumentsRequest extends AbstractXmlEdpsRequest {

  /**
   * Name of desktopExtinctDocs command.
   */
  private static final String COMMAND_EXTINCT_DOCUMENTS = "desktopExtinctDocs";

  /**
   * The name of the "scope" parameter.
   */
  private static final String PARAM_SCOPE = "scope";

  /**
   * The separator between document type and document number
   */
  private static final String DTDN_SEPARATOR = "::";

  /**
   * The response code for the request
   */
  private int m_iResponseCode;

  /**
   * The handler for the response of {@link #COMMAND_EXTINCT_DOCUMENTS}.
   */
  private final SendRequestHandler m_Handler;

  /**
   * Construcor.
   *
   * @param sessionInfo
   *          the session info.
   */
  public ExtinctDocumentsRequest(AbstractSessionInfo sessionInfo) {
    super(sessionInfo);
    // 500 until customHandleResponseCode receives the server's code; resetRequest restores it for
    // reuse.
    m_iResponseCode = 500;
    m_Handler = new SendRequestHandler();
  }

  /**
   * @param scope
   *          scope for filtering.
   */
  public void setScope(DocumentVersionInfoScope scope) {
    // For example, ALL is sent as "all". Both overloads write the same parameter, so the last call
    // wins.
    setParam(PARAM_SCOPE, scope.name().toLowerCase());
  }

  /**
   * @param docs
   *          scope for filtering.
   */
  public void setScope(Set<DTDN> docs) {
    setParam(PARAM_SCOPE, getScopeParamValue(docs));
  }

  /**
   * Builds the scope parameter value from the given documents.
   *
   * @param docs
   *          the documents for the scope
   * @return the scope parameter value in vector syntax
   */
  private String getScopeParamValue(Set<DTDN> docs) {
    // Each document becomes "type::number", e.g. type A, number 7 gives "A::7". The set drops
    // duplicate strings, and iteration order is not defined.
    Set<String> openDocsValues = new HashSet<String>();
    for (DTDN openDoc : docs) {
      StringBuilder sbOpenDocValue = new StringBuilder();
      sbOpenDocValue.append(openDoc.getDocType());
      sbOpenDocValue.append(DTDN_SEPARATOR);
      sbOpenDocValue.append(openDoc.getDocNumber());
      openDocsValues.add(sbOpenDocValue.toString());
    }
    return getVectorSyntaxParamValue(openDocsValues);
  }

  /**
   * @return the response code for the request
   */
  public int getResponseCode() {
    return m_iResponseCode;
  }

  /**
   * @return the message for the request
   */
  public String getMessage() {
    return m_Handler.getMessage();
  }

  /** {@inheritDoc} */
  @Override
  protected DefaultHandler getResponseHandler() {
    return m_Handler;
  }

  /** {@inheritDoc} */
  @Override
  public String getCommand() {
    return COMMAND_EXTINCT_DOCUMENTS;
  }

  /** {@inheritDoc} */
  @Override
  protected void resetRequest() {
    m_iResponseCode = 500;
    // Removed so that a reused request does not send the previous scope.
    getParams().remove(PARAM_SCOPE);
  }

  /** {@inheritDoc} */
  @Override
  protected void customHandleResponseCode(int iResponseCode) {
    m_iResponseCode = iResponseCode;
  }
}
