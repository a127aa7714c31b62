package com.prironix.edp.desktop.requests;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.clientsession.requests.AbstractEdpsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.commons.edd.requests.IHTTPResponseHandler;
import com.prironix.edp.commons.edd.requests.IRequestStatusHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;
import java.util.Map;

import net.sf.saxon.s9api.XdmNode;

/**
 * The GetDOMDocumentRequest requests a document from the EDP-Server as a DOM.
 */
public class GetDOMDocumentRequest extends AbstractEdpsRequest implements
    IRequestStatusHandler, IHTTPResponseHandler {

  /**
   * The command for the request
   */
  public static final String SYS_COMMAND_GETDOC = "desktopGetDoc";

  /**
   * The parameter that sets the document type for the request
   */
  public final static String PARAM_DOCTYPE = "doctype";

  /**
   * The parameter that sets the document number for the request
   */
  public final static String PARAM_DOCNUMBER = "docnum";

  /**
   * The parameter that determines whether a lock is used for the request
   */
  public final static String PARAM_ACQUIRELOCK = "acquirelock";

  /**
   * The parameter that sets the version of the request document
   */
  public final static String PARAM_VERSION = "version";

  /**
   * The response code from the request
   */
  private int m_iResponseCode;

  /**
   * The request document
   */
  private XdmNode m_RequestedDoc = null;

  /**
   * Whether the document should be modifiable (false by default)
   */
  private boolean m_bModifiableDoc = false;

  /**
   * Constructor to construct the GETDocument Request
   *
   * @param sessionInfo
   *          the session info required.
   * @param strDocType
   *          the document type of the requested document
   * @param strDocNum
   *          the document number of the requested document
   * @param lVersion
   *          the version of the requested document
   * @param bRequireLock
   *          Whether the lock is required
   * @param bModifiableDoc
   *          Whether the document is modifiable
   */
  public GetDOMDocumentRequest(AbstractSessionInfo sessionInfo,
      String strDocType, String strDocNum, long lVersion,
      boolean bRequireLock, boolean bModifiableDoc) {
    super(sessionInfo);
    // 500 until handleResult receives the server's code.
    m_iResponseCode = 500;
    m_bModifiableDoc = bModifiableDoc;

    // Parameters are set once here, and resetRequest leaves them, so a reused request fetches the
    // same document.
    setParam(PARAM_DOCTYPE, strDocType);
    setParam(PARAM_DOCNUMBER, strDocNum);
    // Sent as "true" or "false".
    setParam(PARAM_ACQUIRELOCK, String.valueOf(bRequireLock));
    // Zero or negative omits the parameter; a version of 3 is sent as "3".
    if (lVersion > 0) {
      setParam(PARAM_VERSION, String.valueOf(lVersion));
    }
  }

  /**
   * Returns the response code for the request
   *
   * @return the response code from the EDP Server
   */
  public int getResponseCode() {
    return m_iResponseCode;
  }

  /**
   * Returns the requested document
   *
   * @return the document the request is associated with.
   */
  public XdmNode getDocument() {
    // Null until a response has been built into a document. resetRequest does not clear it.
    return m_RequestedDoc;
  }

  /** {@inheritDoc} */
  @Override
  public void handleResult(int responseCode) {
    m_iResponseCode = responseCode;
  }

  /** {@inheritDoc} */
  @Override
  public void handleCookies(Map<String, String> cookies) {

  }

  /** {@inheritDoc} */
  @Override
  public void handleInput(InputStream is) {
    try {
      // The tree is built modifiable only when the constructor asked for it.
      m_RequestedDoc = SaxonUtilsProvider.getUtils().buildDoc(is,
          m_bModifiableDoc);
    } catch (Exception e) {
      // Any failure is recorded as request info instead of thrown, leaving the previous document,
      // or null, in place.
      addRequestInfo(new EdpsRequestInfo("requesting document", e
          .getLocalizedMessage(), e));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void handleRequestComplete() {

  }

  /** {@inheritDoc} */
  @Override
  public void RequestCompleted() {

  }

  /** {@inheritDoc} */
  @Override
  public void RequestHandled() {

  }

  /** {@inheritDoc} */
  @Override
  public void RequestPreparing() {

  }

  /** {@inheritDoc} */
  @Override
  public void RequestRunning() {

  }

  /** {@inheritDoc} */
  @Override
  public void RequestCanceled() {

  }

  /** {@inheritDoc} */
  @Override
  public String getCommand() {
    return SYS_COMMAND_GETDOC;
  }

  /** {@inheritDoc} */
  @Override
  protected void resetRequest() {
    m_iResponseCode = 500;
  }

}
