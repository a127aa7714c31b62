/*
 * Tests a document by running a stored XSLT stylesheet over it. The test passes only if the
 * transformation output contains a processing instruction whose target is EDPDocTest and whose
 * data is passed. The stylesheet bytes are compiled into templates on every call. A configuration
 * or transformation error logs the problem and fails the test. The file name is only reported and
 * validated, never read.
 */
package com.prironix.edp.commons.massOp.documentTest;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.commons.edd.definition.model.EDDModel;

import java.io.ByteArrayInputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XsltDocumentTest implements IDocumentTest {

  private static final Logger LOGGER = LogManager.getLogger(XsltDocumentTest.class);

  public final static String XSLT_DOCUMENT_TEST_TRANSFORMATION = "xsltDocumentTransformtion";
  public final static String XSLT_DOCUMENT_TEST_FILE_NAME = "xsltFileName";

  private String m_strDescription;
  /**
   * Raw stylesheet bytes; test recompiles them into templates on each call.
   */
  private final byte[] m_transformation;
  private final String m_strTransformationFileName;

  public XsltDocumentTest(byte[] transformation, String strDescription, String strFileName) {
    m_strDescription = strDescription;
    m_transformation = transformation;
    m_strTransformationFileName = strFileName;
  }

  @Override
  public String getDescription() {
    return m_strDescription;
  }

  /**
   * Returns the stylesheet's file name, not its content.
   */
  public String getXslt() {
    return m_strTransformationFileName;
  }

  @Override
  public String validate() {
    if (m_strDescription.isEmpty()) {
      return "Es muss eine Beschreibung angegeben sein";
    } else if (m_strTransformationFileName.isEmpty()) {
      return "Es muss ein Datei-Pfad angegeben sein";
    }
    return "valid";
  }

  @Override
  public boolean test(final XdmNode document, EDDModel eddModel) {
    boolean bTestResult = true;

    try {
      Templates tem = SaxonUtilsProvider.getUtils().getTemplate(new StreamSource(new ByteArrayInputStream(m_transformation)));

      Transformer trans = tem.newTransformer();

      // The transformation signals success through a processing instruction
      PIHandler handler = new PIHandler();
      // The SAXResult sends the output events to the handler instead of writing them out, so only
      // processing instructions matter for the result.
      Result r = new SAXResult(handler);

      try {
        trans.transform(document.asSource(), r);
        // Read only after the transformation completes. A stylesheet that never emits the expected
        // processing instruction leaves the handler's default false.
        bTestResult = handler.getTestResult();

      } catch (TransformerException e) {
        bTestResult = false;
        LOGGER.error("Could not test Document", e);
      }

    } catch (TransformerConfigurationException e) {
      bTestResult = false;
      LOGGER.error("Could not test Document", e);
    }
    return bTestResult;
  }

  @Override
  public String getValue() {
    return m_strTransformationFileName;
  }

  public byte[] getTransformation() {
    return m_transformation;
  }

  /**
   * Records whether the output held a processing instruction like <?EDPDocTest passed?>. The flag
   * only ever changes from false to true, so a later processing instruction cannot undo a pass.
   */
  private class PIHandler extends DefaultHandler {
    boolean m_bTestPassed = false;

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
      // Both checks are exact, case-sensitive string equality, so data such as Passed or passed!
      // does not count.
      if (target.compareTo("EDPDocTest") == 0) {
        if (data.compareTo("passed") == 0) {
          m_bTestPassed = true;
        }
      }
    }

    public boolean getTestResult() {
      return m_bTestPassed;
    }
  }

  @Override
  public void setDescription(String strDescription) {
    m_strDescription = strDescription;
  }

}
