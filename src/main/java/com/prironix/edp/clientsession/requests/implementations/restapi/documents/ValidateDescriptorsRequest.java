/*
 * Validates chapter/descriptor value pairs against the server by POSTing them as XML to the
 * validateIndexValues command. The document type is always sent as a request parameter, and the
 * document number only when it is given. composeContent serializes the copied pairs through
 * TestsSerializer into a byte-array body. handleResponse passes the reply to handle200XmlContent
 * with the TestResultsHandler created in the constructor. That handler is the state shared between
 * sending and reading: it rebuilds its result list at each document start, and
 * getDescriptorTestResults reads that list, so results mean something only after the response has
 * been handled.
 */
package com.prironix.edp.clientsession.requests.implementations.restapi.documents;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorTestResult;
import com.prironix.edp.commons.document.IValidateDescriptorStateComParser;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ValidateDescriptorsRequest extends AbstractEwsRequest {

    private static final Logger LOGGER = LogManager.getLogger(ValidateDescriptorsRequest.class);

    /*
    request - sample:
    <?xml version="1.0" encoding="UTF-8" ?>
    <tests>
        <test>
            <chapter>index_name</chapter>
            <descriptor>MustBeString</descriptor>
        </test>
        <test>
            <chapter>index_date</chapter>
            <descriptor>01.12.2023</descriptor>
        </test>
    </tests>
     */
 /*
    response - sample:
     <?xml version="1.0" encoding="utf-8"?>
    <testResults>
        <testResult>
            <chapter>index_name</chapter>
            <descriptor>Test</descriptor>
            <valid>true</valid>
        </testResult>
        <testResult>
            <chapter>index_date</chapter>
            <descriptor>01.12.2023</descriptor>
            <valid>false</valid>
        </testResult>
    </testResults>
     */
    private static final String COMMAND_VALIDATE_DESCRIPTORS = "/restapi/v4/documents/validateIndexValues";

    private static final String PARAM_DOCTYPE = "doctype";
    private static final String PARAM_DOCNUM = "docnum"; // optional

    /**
     * Immutable copy of the caller's pairs; value1 is written as the chapter and value2 as the
     * descriptor.
     */
    private final Set<Pair<String, String>> m_Tests;
    private final TestResultsHandler m_Handler;

    public ValidateDescriptorsRequest(AbstractSessionInfo sessionInfo, Set<Pair<String, String>> tests, String strDocType, String strDocNum) {
        super(sessionInfo);

        setParam(PARAM_DOCTYPE, strDocType);
        // An empty document number is treated like null, so the optional docnum parameter is left
        // out entirely.
        if (strDocNum != null && !strDocNum.isEmpty()) {
            setParam(PARAM_DOCNUM, strDocNum);
        }

        // Set.copyOf keeps the request apart from later changes to the caller's set and throws
        // NullPointerException for a null set or a null element; its iteration order is
        // unspecified, so the test elements may be sent in any order.
        m_Tests = Set.copyOf(tests);

        m_Handler = new TestResultsHandler();
    }

    /**
     * Returns an empty list until parsing has begun, and afterwards a read-only view of the
     * handler's list.
     */
    public List<DescriptorTestResult> getDescriptorTestResults() {
        return m_Handler.getDescriptorTestResults();
    }

    @Override
    protected String getCommand() {
        return COMMAND_VALIDATE_DESCRIPTORS;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected void handleResponse(HttpResponse httpResponse) throws Exception {
        handle200XmlContent(httpResponse, m_Handler);
    }

    @Override
    protected HttpEntity composeContent() throws Exception {
        byte[] byteArray;
        // If serialization fails, the error is logged and passed on, so no request is sent.
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            stream.flush();
            TestsSerializer contentComposer = new TestsSerializer();
            contentComposer.composeXML(stream, m_Tests);
            byteArray = stream.toByteArray();
        } catch (XMLStreamException | IOException exception) {
            LOGGER.error(exception);
            throw exception;
        }

        ByteArrayEntity entity = new ByteArrayEntity(byteArray);
        entity.setContentType("application/xml");
        return entity;
    }

    /**
     * Writes the request body shown in the sample above: one test element per pair inside a tests
     * root, declared and encoded as UTF-8.
     */
    private static final class TestsSerializer implements IValidateDescriptorStateComParser {

        public void composeXML(OutputStream stream, Set<Pair<String, String>> tests) throws XMLStreamException {
            XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(stream, StandardCharsets.UTF_8.name());
            xmlWriter.writeStartDocument(StandardCharsets.UTF_8.name(), "1.0");
            xmlWriter.writeStartElement("tests");
            for (Pair<String, String> test : tests) {
                xmlWriter.writeStartElement("test");

                xmlWriter.writeStartElement("chapter");
                // writeCharacters escapes markup characters, so values containing & or < still
                // produce well-formed XML.
                xmlWriter.writeCharacters(test.getValue1());
                xmlWriter.writeEndElement();

                xmlWriter.writeStartElement("descriptor");
                xmlWriter.writeCharacters(test.getValue2());
                xmlWriter.writeEndElement();

                xmlWriter.writeEndElement();
            }
            xmlWriter.writeEndElement();
            xmlWriter.writeEndDocument();
            xmlWriter.flush();
            // Closing the writer does not close the ByteArrayOutputStream, which the
            // try-with-resources in composeContent closes after its bytes are taken.
            xmlWriter.close();
        }

    }

    /**
     * SAX handler that turns the response into DescriptorTestResult objects; only testResults,
     * testResult, chapter, descriptor and valid are accepted, and any other element aborts parsing
     * with a SAXException. For the response sample above it yields (index_name, Test, true) and
     * (index_date, 01.12.2023, false).
     */
    private static final class TestResultsHandler extends DefaultHandler2 implements IValidateDescriptorStateComParser {

        /**
         * Stays null until startDocument runs, and getDescriptorTestResults maps that null to an
         * empty list.
         */
        private List<DescriptorTestResult> m_DescriptorTestResults;

        private String m_strChapter;
        private String m_strDesc;
        private boolean m_bValid;

        /**
         * Text buffer of the leaf element being read; a fresh one is created at each chapter,
         * descriptor or valid start, so text from one leaf never leaks into the next.
         */
        private StringBuilder m_sbChars;

        public List<DescriptorTestResult> getDescriptorTestResults() {
            return m_DescriptorTestResults == null ? Collections.emptyList() : Collections.unmodifiableList(m_DescriptorTestResults);
        }

        @Override
        public void startDocument() throws SAXException {
            m_DescriptorTestResults = new ArrayList<>();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            switch (localName) {
                case "testResults" -> {
                }
                // Per-result fields are reset so values from the previous testResult cannot carry
                // over; a result without a valid element therefore counts as invalid.
                case "testResult" -> {
                    m_strChapter = null;
                    m_strDesc = null;
                    m_bValid = false;
                }
                case "chapter", "descriptor", "valid" ->
                    m_sbChars = new StringBuilder();
                default ->
                    throw new SAXException("Invalid result XML");
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            switch (localName) {
                case "testResults" -> {
                }
                case "testResult" -> {
                    // Chapter and descriptor are mandatory; a testResult missing either one
                    // rejects the whole response instead of producing a partial entry.
                    if (m_strChapter == null || m_strDesc == null) {
                        throw new SAXException("Invalid result XML");
                    }
                    m_DescriptorTestResults.add(new DescriptorTestResult(m_strChapter, m_strDesc, m_bValid));
                }
                // Text is taken verbatim without trimming, including any whitespace inside the
                // element.
                case "chapter" ->
                    m_strChapter = m_sbChars.toString();
                case "descriptor" ->
                    m_strDesc = m_sbChars.toString();
                case "valid" -> {
                    String strValid = m_sbChars.toString();
                    if (strValid == null || strValid.isBlank()) {
                        m_bValid = false;
                    } else {
                        // parseBoolean accepts "true" in any letter case and treats every other
                        // text as false, so " true" with surrounding spaces yields false.
                        m_bValid = Boolean.parseBoolean(strValid);
                    }
                }
                default ->
                    throw new SAXException("Invalid result XML");
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // whitespace before the first leaf element arrives while no buffer exists yet
            if (m_sbChars != null) {
                // After a leaf ends, whitespace between elements is still appended to its buffer,
                // which does no harm because the next leaf starts a new one.
                m_sbChars.append(ch, start, length);
            }
        }
    }

}
