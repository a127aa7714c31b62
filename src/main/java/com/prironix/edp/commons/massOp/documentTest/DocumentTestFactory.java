package com.prironix.edp.commons.massOp.documentTest;

import com.prironix.edp.commons.massOp.documentTest.json.composer.DocumentTestJsonComposer;
import com.prironix.edp.commons.massOp.documentTest.json.parser.DocumentTestJsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;

/**
 * Factory to create and marshal Tests for EDP-Documents
 *
 */
public class DocumentTestFactory {
    /**
     * This Singleton DocumentTestFactory
     */
    private static DocumentTestFactory m_DocumentTestFactory = null;

    /**
     * Protect constructor to create a new Instance
     */
    private DocumentTestFactory() {

    }

    /**
     * provides a Singleton instance of the DocumentTestFactory
     *
     * @return DocumentTestFactory; can not be null
     */
    public static DocumentTestFactory newInstance() {
        // Created on first call and reused afterwards. The factory keeps no per-instance state, so
        // every instance behaves the same.
        if (m_DocumentTestFactory == null) {
            m_DocumentTestFactory = new DocumentTestFactory();
        }
        return m_DocumentTestFactory;
    }

    /**
     * Serializes the given docTest as JSON and writes it to the given stream
     *
     * @param docTest to serialize; can not be null
     * @param out     stream to write serialized DocTest; can not be null
     * @throws JSONException thrown if the docTest can not be composed correctly
     * @throws IOException   thrown if the stream can not be written correctly
     */
    public void compose(final IDocumentTest docTest, OutputStream out)
            throws JSONException, IOException {

        // The composed JSON is always written as UTF-8 bytes. Flushing and closing the stream are
        // left to the caller.
        out.write(DocumentTestJsonComposer.compose(docTest).toString()
                .getBytes("UTF-8"));
    }

    /**
     * Parses an given JSON data stream and returns the found {@link IDocumentTest}
     *
     * @param in; A data stream containing JSON formatted data; can not be null
     * @return a {@link IDocumentTest} is direct descendant of {@link IDocumentTest}; can not be null
     * @throws JSONException thrown if the contents can not be parsed correctly
     * @throws IOException   thrown if the stream can not be read correctly
     */
    public IDocumentTest parse(InputStream in) throws JSONException, IOException {

        // Choosing the concrete test type and reading the stream are left entirely to
        // DocumentTestJsonParser.
        return DocumentTestJsonParser.parse(in);
    }

}
