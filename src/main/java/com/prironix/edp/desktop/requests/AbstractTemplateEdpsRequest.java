package com.prironix.edp.desktop.requests;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.clientsession.requests.AbstractEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.edd.requests.IHTTPResponseHandler;

import java.io.InputStream;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * The abstract base class for EDPS requests that use XSLT templates. Use the getXslTemplate() method to request the
 * transformation templates
 */
public abstract class AbstractTemplateEdpsRequest extends AbstractEdpsRequest
    implements IHTTPResponseHandler {

  /**
   * The transformer factory.
   */
  private TransformerFactory m_transFactory = null;

  /**
   * The XSL template to be filled.
   */
  private Templates m_xslTemplate = null;

  /**
   * Constructor for all descendants.
   *
   * @param sessionInfo
   *          The given session info
   */
  public AbstractTemplateEdpsRequest(EDPSessionInfo sessionInfo) {
    super(sessionInfo);
    // Every listener callback is empty, so warnings and errors reported to it are neither logged
    // nor rethrown here; a template that cannot be compiled still surfaces as the exception caught
    // in handleInput.
    m_transFactory = SaxonUtilsProvider.getUtils().getTF(new ErrorListener() {

      @Override
      public void warning(TransformerException exception)
          throws TransformerException {
      }

      @Override
      public void fatalError(TransformerException exception)
          throws TransformerException {
      }

      @Override
      public void error(TransformerException exception)
          throws TransformerException {
      }
    });

  }

  /** {@inheritDoc} */
  @Override
  public void handleInput(InputStream is) {
    try {
      // Compiles the whole response stream into reusable Templates. On failure the previous
      // template stays in place, or null if none was built, and the error goes to
      // uncaughtException with no thread.
      m_xslTemplate = m_transFactory.newTemplates(new StreamSource(is));
    } catch (TransformerConfigurationException e) {
      super.uncaughtException(null, e);
    }
  }

  /**
   * Gets the XSL templates.
   *
   * @return the XSL template or null.
   */
  public Templates getXslTemplate() {
    // Null until a response has been compiled successfully.
    return m_xslTemplate;
  }

}
