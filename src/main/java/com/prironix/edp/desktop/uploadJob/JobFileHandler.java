/*
 * Reads a small job description XML and collects the text of a fixed set of elements into a map
 * keyed by element name. Call setInputStream and then startInterpretation, which runs a
 * namespace-aware SAX parser with this object as handler and with external entities and DTD
 * loading turned off; getResult then returns the collected values. startElement opens a fresh
 * buffer for a recognised element, characters appends to it while the flag is set, and endElement
 * stores the buffer under the element's key and clears the flag.
 */
package com.prironix.edp.desktop.uploadJob;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class JobFileHandler extends DefaultHandler2 {
  public static final String ELEMENT_ROOT = "job";
  public static final String ELEMENT_FILENAME = "filename";
  public static final String ELEMENT_USERNAME = "username";
  public static final String ELEMENT_DOCTYPE = "doctype";
  public static final String ELEMENT_DOCNUM = "docnumber";
  public static final String ELEMENT_SOURCE = "source";
  public static final String ELEMENT_DATE = "date";
  public static final String ELEMENT_MODE = "mode";

  private InputStream m_In;
  private boolean m_bFound =false;
  private StringBuffer m_strBuffer;
  private final HashMap<String, String> m_results = new HashMap<String, String>();

  public void setInputStream(InputStream in) {
    m_In = in;
  }

  public void startInterpretation() throws ParserConfigurationException, SAXException, IOException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setValidating(false);
    // do not resolve external entities or DTDs
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    @SuppressWarnings("unused")
    Schema schema = null;
    SAXParser saxParser = factory.newSAXParser();
    // Parsing runs synchronously on the caller's thread; parser and I/O errors reach the caller,
    // and values stored before the error stay in the result map.
    saxParser.parse(m_In, (DefaultHandler2) this);
  }

  public void startElement(
    String namespaceURI,
    String localName,
    String qName,
    Attributes atts)
    throws SAXException {
    if (localName.compareTo(ELEMENT_FILENAME) == 0) {
      m_strBuffer = new StringBuffer();
      m_bFound = true;
    }
    if (localName.compareTo(ELEMENT_USERNAME) == 0) {
      m_strBuffer = new StringBuffer();
      m_bFound = true;
    }
    // Any element whose local name begins with date is matched, and all such elements are stored
    // under the single key date.
    if (localName.startsWith(ELEMENT_DATE)) {
      m_strBuffer = new StringBuffer();
      m_bFound = true;
    }
    if (localName.compareTo(ELEMENT_MODE) == 0) {
      m_strBuffer = new StringBuffer();
      m_bFound = true;
    }
    if (localName.compareTo(ELEMENT_DOCTYPE) == 0) {
      m_strBuffer = new StringBuffer();
      m_bFound = true;
    }
    if (localName.compareTo(ELEMENT_DOCNUM) == 0) {
      m_strBuffer = new StringBuffer();
      m_bFound = true;
    }
  }
  public void characters(char[] ch, int start, int length)
    throws SAXException {

    if (m_bFound) {
      // SAX may deliver one element's text in several chunks, so the pieces are appended rather
      // than assigned.
      m_strBuffer.append(ch, start, length);
    }
  }
  public void endElement(String uri, String localName, String qName)
    throws SAXException {

    // When an element appears more than once, its last occurrence overwrites the earlier value in
    // the map.
    if (localName.compareTo(ELEMENT_FILENAME) == 0)
      m_results.put(ELEMENT_FILENAME, m_strBuffer.toString());
    if (localName.compareTo(ELEMENT_USERNAME) == 0)
      m_results.put(ELEMENT_USERNAME, m_strBuffer.toString());
    if (localName.startsWith(ELEMENT_DATE))
      m_results.put(ELEMENT_DATE, m_strBuffer.toString());
    if (localName.compareTo(ELEMENT_MODE) == 0)
      m_results.put(ELEMENT_MODE, m_strBuffer.toString());
    if (localName.compareTo(ELEMENT_DOCTYPE) == 0)
      m_results.put(ELEMENT_DOCTYPE, m_strBuffer.toString());
    if (localName.compareTo(ELEMENT_DOCNUM) == 0)
      m_results.put(ELEMENT_DOCNUM, m_strBuffer.toString());
    // Every end tag clears the flag, including the end tags of elements that are not collected.
    m_bFound = false;
  }

  /**
   * Returns the handler's own map rather than a copy, so a later parse with the same handler adds
   * to it or overwrites its values.
   */
  public HashMap<String, String> getResult() {
    return m_results;
  }
}
