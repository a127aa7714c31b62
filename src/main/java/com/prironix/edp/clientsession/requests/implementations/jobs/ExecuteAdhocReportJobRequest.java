/*
 * Sends an ad hoc report job to the server as a POST to the jm/execAdHocReportJob command. The
 * body is the UTF-8 bytes of the report configuration document; the session id, query, GUID,
 * profile name, deployment method and optional container name go as parameters. For a 200 or 400
 * status with a body, handleResponse parses the XML through the inner SAX handler. That handler
 * writes the job id and any missing parameter names into the outer request's fields, which
 * getJobID and getMissingParameters read after execution. A 400 body is parsed before
 * throwExceptionWhenNot200 is reached, so the missing parameters are already filled in at that
 * point.
 */
package com.prironix.edp.clientsession.requests.implementations.jobs;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ExecuteAdhocReportJobRequest extends AbstractEwsRequest {

    public final static String COMMAND = "jm/execAdHocReportJob";
    /**
     * Created once and never replaced. Its flags and text buffer therefore carry over between
     * executions of the same request.
     */
    private final ExecAdhocReportJobResponseHandler m_responseHandler = new ExecAdhocReportJobResponseHandler();
    /**
     * Stays null until a JobID element with non-empty text has been parsed.
     */
    private String m_strJobID;
    /**
     * Nothing in this class clears the list, so parsing a second response appends to the names
     * from the first.
     */
    private final List<String> m_missingParameters = new ArrayList<>();

    public static final String PARAM_SESSION_ID = "sid";
    public static final String PARAM_REPORTCONFIGURATION_CONFIGURATION_DOCUMENT = "rcConfigDoc";
    public static final String PARAM_ELASTICSEARCH_QUERY = "elasticSearchQuery";
    public static final String PARAM_REPORTCONFIGURATION_GUID = "rcGUID";
    public static final String PARAM_REPORTCONFIGURATION_PROFILENAME = "rcprofilename";
    public static final String PARAM_RESULT_DEPLOYMENT_METHOD = "resultDeploymentMethod";
    public static final String PARAM_RESULT_CONTAINER_NAME = "resultDeploymentName";

    /**
     * Set only by the constructor and sent unchanged as the request body by composeContent.
     */
    byte[] m_content = null;

    public ExecuteAdhocReportJobRequest(final AbstractSessionInfo sessionInfo, final String strReportConfigConfigDocument, final String strElasticSearchQuery, final String strReportConfigGUID, final String strReportConfigProfileName, final String strResultDeploymentMethod) {
        // Passes a null container name, so the resultDeploymentName parameter is not set at all.
        this(sessionInfo, strReportConfigConfigDocument, strElasticSearchQuery, strReportConfigGUID, strReportConfigProfileName, strResultDeploymentMethod, null);
    }

    public ExecuteAdhocReportJobRequest(final AbstractSessionInfo sessionInfo, final String strReportConfigConfigDocument, final String strElasticSearchQuery, final String strReportConfigGUID, final String strReportConfigProfileName, final String strResultDeploymentMethod, final String strResultContainerName) {
        super(sessionInfo);
        setParam(ExecuteAdhocReportJobRequest.PARAM_SESSION_ID, sessionInfo.getSessionID());
        setParam(ExecuteAdhocReportJobRequest.PARAM_ELASTICSEARCH_QUERY, strElasticSearchQuery);
        setParam(ExecuteAdhocReportJobRequest.PARAM_REPORTCONFIGURATION_GUID, strReportConfigGUID);
        setParam(ExecuteAdhocReportJobRequest.PARAM_REPORTCONFIGURATION_PROFILENAME, strReportConfigProfileName);
        setParam(ExecuteAdhocReportJobRequest.PARAM_RESULT_DEPLOYMENT_METHOD, strResultDeploymentMethod);
        if (strResultContainerName != null) {
            setParam(ExecuteAdhocReportJobRequest.PARAM_RESULT_CONTAINER_NAME, strResultContainerName);
        }
        // The document must not be null, because calling getBytes on null throws a
        // NullPointerException after the parameters are already set.
        m_content = strReportConfigConfigDocument.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected String getCommand() {
        return ExecuteAdhocReportJobRequest.COMMAND;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected HttpEntity composeContent() throws Exception {
        return new ByteArrayEntity(m_content, ContentType.APPLICATION_OCTET_STREAM);
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception {
        // a 400 response also carries an XML body that is parsed before the error is raised
        if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 400) {
            final HttpEntity entity = response.getEntity();
            // getContentLength returns -1 when the length is unknown, which is not 0, so parsing
            // is still attempted; only an explicit zero length skips it.
            if (entity.getContentLength() != 0) {
                handleXmlResponse(entity.getContent(), m_responseHandler);
                // Only a 200 with a non-empty body returns here. A 200 with zero length and every
                // 400 fall through to throwExceptionWhenNot200.
                if (response.getStatusLine().getStatusCode() == 200) {
                    return;
                }
            }
        }
        // Any status other than 200 or 400 reaches this call without its body being parsed.
        throwExceptionWhenNot200(response);
    }

    public String getJobID() {
        return m_strJobID;
    }

    public List<String> getMissingParameters() {
        return m_missingParameters;
    }

    private class ExecAdhocReportJobResponseHandler extends DefaultHandler2 {

        private final static String ELEMENT_JOBID = "JobID";
        private final static String ELEMENT_MISSING_PARAMETER = "MissingParameter";
        private boolean bIsJobID = false;
        /**
         * Together with bIsJobID, marks whether the current characters belong to a tracked
         * element.
         */
        private boolean bIsMissingParameter = false;
        private final StringBuilder m_text = new StringBuilder();

        public ExecAdhocReportJobResponseHandler() {
            super();
        }

        @Override
        public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes) throws SAXException {
            // Matches the local name exactly and case-sensitively, so jobid in lower case would be
            // ignored.
            if (strLocalName.equals(ELEMENT_JOBID)) {
                bIsJobID = true;
                // Clears the buffer so that text from an earlier element does not leak into this
                // value.
                m_text.setLength(0);
            } else if (strLocalName.equals(ELEMENT_MISSING_PARAMETER)) {
                bIsMissingParameter = true;
                m_text.setLength(0);
            }
        }

        @Override
        public void characters(char ch[], int iStart, int iLength) throws SAXException {
            // A parser may deliver one element's text in several chunks, so the chunks are
            // collected here and read only in endElement.
            if (bIsJobID || bIsMissingParameter) {
                m_text.append(ch, iStart, iLength);
            }
        }

        @Override
        public void endElement(String strUri, String strLocalName, String strQName) throws SAXException {
            if (strLocalName.equals(ELEMENT_JOBID)) {
                bIsJobID = false;
                // An empty element such as <JobID/> leaves any earlier job id unchanged instead of
                // clearing it.
                if (m_text.length() > 0) {
                    m_strJobID = m_text.toString();
                }
            } else if (strLocalName.equals(ELEMENT_MISSING_PARAMETER)) {
                bIsMissingParameter = false;
                if (m_text.length() > 0) {
                    // Each non-empty MissingParameter element adds one entry, so duplicate names
                    // in the response appear twice.
                    m_missingParameters.add(m_text.toString());
                }
            }
        }

    }
}
