/*
 * Sets the states of an index's descriptors in one bulk call. Descriptors are grouped into new,
 * accepted and rejected lists and POSTed as one XML body to a path built from the index key and
 * the BULK_SET_STATES operation. composeContent feeds the three lists to
 * DescriptorStatusContentComposer, which writes them into a byte array. handleResponse passes the
 * reply to the SendRequestHandler created in the constructor, and getMessage reads that handler's
 * message afterwards.
 */
package com.prironix.edp.clientsession.requests.implementations.restapi.indexes;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;
import com.prironix.edp.commons.descriptors.IDescriptorStateComParser;
import com.prironix.edp.commons.descriptors.IndexesResourceOperation;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SetDescriptorStatusRequest extends AbstractEwsRequest {

    private static final Logger LOGGER = LogManager.getLogger(SetDescriptorStatusRequest.class);

    /*
    request - sample:
    <?xml version="1.0" encoding="UTF-8" ?>
    <setDescriptorStates>
        <new>Desc</new>
        <accepted>A</accepted>
        <accepted>B</accepted>
        <accepted>C</accepted>
        <rejected>D</rejected>
    </setDescriptorStates>
     */
 /*
    response - sample:
    <?xml version="1.0" encoding="utf-8"?>
    <result>
        <status>ok</status>
        <message/>
    </result>
     */
    public static final String COMMAND_SET_DESCRIPTOR_STATUS = "/restapi/v4/indexes/%s/descriptors/%s";

    private final SendRequestHandler m_Handler;

    private final String m_strIndex;
    /**
     * Snapshots of the caller's collections, or empty lists for null, so later changes by the
     * caller do not alter the request body.
     */
    private final Collection<String> m_NewDescriptors;
    private final Collection<String> m_AcceptedDescriptors;
    private final Collection<String> m_RejectedDescriptors;

    public SetDescriptorStatusRequest(AbstractSessionInfo sessionInfo, String strIndexKey, Collection<String> newDescriptors, Collection<String> acceptedDescriptors, Collection<String> rejectedDescriptors) {
        super(sessionInfo);

        m_Handler = new SendRequestHandler();

        m_strIndex = strIndexKey;
        // Null for any of the three lists means no descriptors of that state; the copy keeps
        // duplicates and the caller's iteration order.
        m_NewDescriptors = newDescriptors == null ? Collections.emptyList() : new ArrayList<>(newDescriptors);
        m_AcceptedDescriptors = acceptedDescriptors == null ? Collections.emptyList() : new ArrayList<>(acceptedDescriptors);
        m_RejectedDescriptors = rejectedDescriptors == null ? Collections.emptyList() : new ArrayList<>(rejectedDescriptors);
    }

    /**
     * Reads from the response handler, so the value is meaningful only after handleResponse has
     * run.
     */
    public String getMessage() {
        return m_Handler.getMessage();
    }

    @Override
    protected String getCommand() {
        // For example, index key idx gives /restapi/v4/indexes/idx/descriptors/ followed by the
        // operation's string form; the key is inserted as is, and a null key becomes the text
        // null.
        return String.format(COMMAND_SET_DESCRIPTOR_STATUS, m_strIndex, IndexesResourceOperation.BULK_SET_STATES.toString());
    }

    @Override
    protected HttpEntity composeContent() throws Exception {
        byte[] byteArray;
        // If serialization fails, the error is logged and passed on, so no request is sent.
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            stream.flush();
            // The composer receives the request's own copies, so it writes exactly the lists fixed
            // at construction.
            DescriptorStatusContentComposer contentComposer = new DescriptorStatusContentComposer(m_NewDescriptors, m_AcceptedDescriptors, m_RejectedDescriptors);
            contentComposer.createContent(stream);
            byteArray = stream.toByteArray();
        } catch (XMLStreamException | IOException exception) {
            LOGGER.error(exception);
            throw exception;
        }

        ByteArrayEntity entity = new ByteArrayEntity(byteArray);
        entity.setContentType("application/xml");
        return entity;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected void handleResponse(HttpResponse httpResponse) throws Exception {
        handle200XmlContent(httpResponse, m_Handler);
    }

    /**
     * Writes the body shown in the request sample: a setDescriptorStates root with one child
     * element per descriptor, named after its state.
     */
    private static final class DescriptorStatusContentComposer implements IDescriptorStateComParser {

        private final Collection<String> m_NewDescriptors;
        private final Collection<String> m_AcceptedDescriptors;
        private final Collection<String> m_RejectedDescriptors;

        public DescriptorStatusContentComposer(Collection<String> newDescriptors, Collection<String> acceptedDescriptors, Collection<String> rejectedDescriptors) {
            m_NewDescriptors = newDescriptors;
            m_AcceptedDescriptors = acceptedDescriptors;
            m_RejectedDescriptors = rejectedDescriptors;
        }

        public void createContent(OutputStream out) throws XMLStreamException {

            // XML_ENCODING is not declared in this class, so it resolves through the implemented
            // IDescriptorStateComParser, and the same value serves both the writer and the XML
            // declaration.
            XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(out, XML_ENCODING);
            xmlWriter.writeStartDocument(XML_ENCODING, "1.0");
            xmlWriter.writeStartElement("setDescriptorStates");
            // States are always written in the fixed order new, accepted, rejected; if all three
            // lists are empty, the root element is written with no children.
            writeDescriptorList(xmlWriter, DescriptorStatus.NEW, m_NewDescriptors);
            writeDescriptorList(xmlWriter, DescriptorStatus.ACCEPTED, m_AcceptedDescriptors);
            writeDescriptorList(xmlWriter, DescriptorStatus.REJECTED, m_RejectedDescriptors);
            xmlWriter.writeEndElement();
            xmlWriter.writeEndDocument();
            xmlWriter.flush();
        }

        private void writeDescriptorList(XMLStreamWriter xmlWriter, DescriptorStatus state, Collection<String> descriptors) throws XMLStreamException {
            // A null or empty list writes nothing, so states without descriptors do not appear in
            // the body.
            if (descriptors == null || descriptors.isEmpty()) {
                return;
            }

            // Each descriptor gets its own element, so accepted [A, B, C] becomes three accepted
            // elements, and duplicates are written repeatedly.
            for (String strDescriptor : descriptors) {
                xmlWriter.writeStartElement(getElementNameByState(state));
                xmlWriter.writeCharacters(strDescriptor);
                xmlWriter.writeEndElement();
            }
        }

        private String getElementNameByState(DescriptorStatus state) {
            switch (state) {
                case NEW:
                    return "new";
                case ACCEPTED:
                    return "accepted";
                case REJECTED:
                    return "rejected";
                default:
                    // Reached only for a DescriptorStatus constant other than the three mapped
                    // above.
                    throw new IllegalStateException("Unsupported state " + state.toString() + "!");
            }
        }
    }

}
