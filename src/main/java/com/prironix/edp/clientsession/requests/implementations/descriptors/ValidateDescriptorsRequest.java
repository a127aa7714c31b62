package com.prironix.edp.clientsession.requests.implementations.descriptors;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.AbstractXmlContentTransformerEDPRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.datatypes.Pair;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.TransformerException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class ValidateDescriptorsRequest extends AbstractXmlContentTransformerEDPRequest
{
  private static final String COMMAND_VALIDATE_DESCRIPTORS = "desktopValidateDescriptors";

  private static final String PARAM_TESTS = "tests";
  private static final String PARAM_DOCTYPE = "doctype";
  private static final String PARAM_DOCNUM = "docnum";

  private final TestResultsHandler m_Handler;

  private int m_iResponseCode;

  public ValidateDescriptorsRequest(AbstractSessionInfo session, Set<Pair<String, String>> tests, String strDocType,
      String strDocNum) throws XMLStreamException, IOException, TransformerException
  {
    super(session);
    m_iResponseCode = 500;
    m_Handler = new TestResultsHandler();

    // Serialization runs inside the constructor, so XML writing or transform failures surface as
    // constructor exceptions and no request object is created.
    setParam(PARAM_TESTS, getTestsContent(tests));
    setParam(PARAM_DOCTYPE, strDocType);

    // A null or empty document number leaves the docnum parameter out entirely rather than sending
    // an empty value.
    if (strDocNum != null && !strDocNum.isEmpty())
    {
      setParam(PARAM_DOCNUM, strDocNum);
    }
  }

  public List<DescriptorTestResult> getDescriptorTestResults()
  {
    return m_Handler.getDescriptorTestResults();
  }

  public int getResponseCode()
  {
    return m_iResponseCode;
  }

  @Override
  protected DefaultHandler getResponseHandler()
  {
    return m_Handler;
  }

  @Override
  protected String getCommand()
  {
    return COMMAND_VALIDATE_DESCRIPTORS;
  }

  @Override
  protected void resetRequest()
  {
    m_iResponseCode = 500;
  }

  @Override
  public RequestType getRequestType()
  {
    return RequestType.SIMPLEPOST;
  }

  @Override
  public void handleResponseCode(int iResponseCode)
  {
    m_iResponseCode = iResponseCode;
  }

  /**
   * Writes the XML into an in-memory buffer, decodes it with the same UTF-8 encoding the writer
   * used, and returns the transformed string; the finally block closes the buffer even when
   * composing or transforming fails.
   */
  private String getTestsContent(Set<Pair<String, String>> tests) throws XMLStreamException, IOException,
      TransformerException
  {
    TestsSerializer testsSerializer = new TestsSerializer();
    ByteArrayOutputStream xmlOS = new ByteArrayOutputStream();

    try
    {
      // compose XML content
      testsSerializer.composeXML(xmlOS, tests);

      // return transformed XML content
      return transformedContent(xmlOS.toString(TestsSerializer.XML_ENCODING));
    }
    finally
    {
      xmlOS.flush();
      xmlOS.close();
    }
  }

  /**
   * Produces a tests root element holding one test element per pair, each carrying chapter and
   * descriptor attributes; for the pair ("2", "A") it writes a test element with chapter 2 and
   * descriptor A.
   */
  private class TestsSerializer
  {
    public static final String XML_ENCODING = "UTF-8";
    private static final String XML_VERSION = "1.0";

    private static final String NODE_TESTS = "tests";
    private static final String NODE_TEST = "test";
    private static final String ATTRIB_CHAPTER = "chapter";
    private static final String ATTRIB_DESCRIPTOR = "descriptor";

    public void composeXML(OutputStream os, Set<Pair<String, String>> tests) throws XMLStreamException, IOException
    {
      XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(os, XML_ENCODING);

      xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);

      xmlWriter.writeStartElement(NODE_TESTS);

      // Elements follow the set's iteration order; an empty set yields a tests element with no
      // children.
      for (Pair<String, String> test : tests)
      {
        xmlWriter.writeStartElement(NODE_TEST);
        // The pair's first value is written as the chapter and its second as the descriptor,
        // matching the attribute names the result handler reads back.
        xmlWriter.writeAttribute(ATTRIB_CHAPTER, test.getValue1());
        xmlWriter.writeAttribute(ATTRIB_DESCRIPTOR, test.getValue2());
        xmlWriter.writeEndElement();
      }

      xmlWriter.writeEndElement();

      xmlWriter.writeEndDocument();

      // Flushing before closing ensures every buffered byte reaches the stream before
      // getTestsContent reads the buffer.
      xmlWriter.flush();
      xmlWriter.close();
    }
  }

  /**
   * Turns each testResult element of the reply into a DescriptorTestResult, skipping incomplete
   * entries.
   */
  private class TestResultsHandler extends DefaultHandler2
  {
    private static final String NODE_TEST_RESULT = "testResult";
    private static final String ATTRIB_CHAPTER = "chapter";
    private static final String ATTRIB_DESCRIPTOR = "descriptor";
    private static final String ATTRIB_VALID = "valid";

    private List<DescriptorTestResult> m_DescriptorTestResults;

    public TestResultsHandler()
    {
    }

    public List<DescriptorTestResult> getDescriptorTestResults()
    {
      // Before any document has been parsed the list is still null, so callers get an empty list
      // instead; afterwards they get a read-only view of the live list.
      if (m_DescriptorTestResults == null)
      {
        return Collections.emptyList();
      }

      return Collections.unmodifiableList(m_DescriptorTestResults);
    }

    @Override
    public void startDocument() throws SAXException
    {
      // A new list is created at each document start, so results from an earlier parse never mix
      // with the current one.
      m_DescriptorTestResults = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
      // Only elements whose local name is testResult are read; all other elements are ignored.
      if (NODE_TEST_RESULT.equals(localName))
      {
        String strChapter = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIB_CHAPTER, null);
        String strDescriptor = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIB_DESCRIPTOR, null);
        // A missing valid attribute counts as not valid.
        boolean bIsValid = XMLAttributeHandler.getAttributeBooleanValue(attributes, ATTRIB_VALID, false);

        // Entries lacking either a chapter or a descriptor are dropped without error, so the
        // result list may be shorter than the number of testResult elements.
        if (strChapter != null && strDescriptor != null)
        {
          m_DescriptorTestResults.add(new DescriptorTestResult(strChapter, strDescriptor, bIsValid));
        }
      }
    }
  }
}
