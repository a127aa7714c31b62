/*
 * Posts an identifier source, serialized as XML, to the server's save-system command and fails on
 * any status other than 200. The constructor registers the previous name as the oldName parameter
 * only when one is given, and keeps a read-only view of the modified namespace infos.
 * composeContent passes both the source and that map to
 * IdentifierNamespaceProviderComposer.writeXML each time the body is built.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.entityidentifier.comparser.IdentifierNamespaceProviderComposer;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

public class SaveSystemRequest extends AbstractEwsRequest {
    private static final String COMMAND_SAVE_SYSTEM = "nm/saveSystem";
    private static final String PARAM_OLDNAME = "oldName";

    private final IdentifierSource m_source;
    /**
     * Starts as an empty map and is replaced only by a non-null wrapped map, so writeXML never
     * receives null from this class, even through the two-argument constructor.
     */
    private Map<String, IdentifierNamespaceInfo> m_modifiedNamespaceInfos = new HashMap<String, IdentifierNamespaceInfo>();

    public SaveSystemRequest(AbstractSessionInfo sessionInfo, IdentifierSource source) {
        // Passing null for both the old name and the map means no oldName parameter is set and the
        // empty default map is kept.
        this(sessionInfo, source, null, null);
    }

    public SaveSystemRequest(AbstractSessionInfo sessionInfo, IdentifierSource source, String strOldName,
            Map<String, IdentifierNamespaceInfo> modifiedNamespaceInfos) {
        super(sessionInfo);
        m_source = source;
        if (modifiedNamespaceInfos != null)
            m_modifiedNamespaceInfos = Collections.unmodifiableMap(modifiedNamespaceInfos);
        if (strOldName != null) {
            setParam(PARAM_OLDNAME, strOldName);
        }
    }

    /**
     * If XML writing fails, this throws an unchecked exception carrying the cause, so the request is
     * not posted.
     */
    private byte[] getNamespaceProviderData(IdentifierSource source,
            Map<String, IdentifierNamespaceInfo> modifiedNamespaceInfos) {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            IdentifierNamespaceProviderComposer.writeXML(source, outputStream, modifiedNamespaceInfos);
            outputStream.flush();
            return outputStream.toByteArray();
        } catch (XMLStreamException | IOException e) {
            throw new IllegalStateException("Could not write identifier source XML", e);
        }
    }

    @Override
    protected HttpEntity composeContent() throws Exception {
        // Every call serializes the source again, so the body reflects the source's state at the
        // moment composeContent runs rather than when the request was constructed.
        return new ByteArrayEntity(getNamespaceProviderData(m_source, m_modifiedNamespaceInfos),
                ContentType.APPLICATION_XML);
    }

    @Override
    protected String getCommand() {
        return COMMAND_SAVE_SYSTEM;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception {
        throwExceptionWhenNot200(response);
    }

}
