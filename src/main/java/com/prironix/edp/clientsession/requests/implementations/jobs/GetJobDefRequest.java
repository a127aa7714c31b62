package com.prironix.edp.clientsession.requests.implementations.jobs;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.jobs.IJobDefinition;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.messages.Dictionary;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the request to get the job definition.
 */
public class GetJobDefRequest extends AbstractXmlEdpsRequest {

    /**
     * The whole trimmed repRule text must match. For example "{interval=30sec}" yields an interval
     * of 30 seconds.
     */
    public final static Pattern REP_RULE_PATTERN = Pattern.compile("\\{interval=(\\d+)sec\\}");
    private final static String COMMAND_GET_JOB_DEFINITION_REQUEST = "desktopGetJobDefDetails";
    private final GetJobDefResponseHandler m_RespHandler;
    private int m_iResponseCode;

    /**
     * Constructor that on execution of an object of this class will get the
     * details of a job definition from the server.
     *
     * @param sessionInfo The current sessioninfo providing the sessionid to the
     * server and other user information.
     * @param jobDef the jobDef providing the name of the job definition, all
     * the details will be retrieved into it.
     */
    public GetJobDefRequest(final AbstractSessionInfo sessionInfo, final JobDefinition jobDef) {
        super(sessionInfo);
        // The handler writes into the given jobDef, so the caller's object receives the parsed
        // details.
        m_RespHandler = new GetJobDefResponseHandler(jobDef);
        setParam("name", jobDef.getName());
        // 500 is the default until handleResult records a code, and resetRequest restores it.
        m_iResponseCode = 500;
    }

    @Override
    public boolean isSessionRequest() {
        return true;
    }

    public void handleResult(int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    /**
     * Gets the response handler for this class, which is an instance of
     * {@link GetJobDefResponseHandler}.
     *
     * @return the response handler which extends from {@link DefaultHandler}
     */
    @Override
    protected DefaultHandler getResponseHandler() {
        return m_RespHandler;
    }

    /**
     * Here is the command send to the server to get the details of a
     * jobdefinition.
     *
     * @return the command to get the jobdefinition details
     */
    @Override
    public String getCommand() {
        return GetJobDefRequest.COMMAND_GET_JOB_DEFINITION_REQUEST;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = 500;
    }

    /**
     * Returns the response code of a server call.
     *
     * @return the response code, 500 until a result was handled
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }

    /**
     * Fills the job definition element by element and collects translated terms into a dictionary.
     */
    private class GetJobDefResponseHandler extends DefaultHandler2 implements IJobDefinition {

        private DateFormat m_DateFormat;
        private StringBuilder m_Content;
        private final Dictionary m_Dict = new Dictionary();
        private String m_strCurLangCode = null;
        private String m_strCurUsage = null;
        private final JobDefinition m_JobDef;

        /**
         * Create an object of this class with a job definition to be handled in
         * this object.
         *
         * @param jobDef the jobdef that receives the details parsed from the
         * response.
         */
        public GetJobDefResponseHandler(final JobDefinition jobDef) {
            super();
            m_JobDef = jobDef;
        }

        @Override
        public void startDocument() throws SAXException {
            // Built per document because SimpleDateFormat keeps mutable state. The 'Z' is a
            // literal, so the time zone set next decides how the text is read.
            m_DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            m_DateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The buffer exists only after startDocument, and every callback that uses it depends
            // on that.
            m_Content = new StringBuilder();
        }

        @Override
        public void endDocument() throws SAXException {
            // The dictionary is handed over only once the whole document is parsed.
            m_JobDef.setDictionary(m_Dict);
        }

        @Override
        public void startElement(String strURI, String strLocalName, String strName, Attributes attributes)
                throws SAXException {
            if ("terms".compareToIgnoreCase(strLocalName) == 0) {
                // The language defaults to "EN" when absent, and applies to the term elements that
                // follow.
                m_strCurLangCode = getAttributeValue(attributes, "lang", "EN");
            }
            if ("term".compareToIgnoreCase(strLocalName) == 0) {
                // A term without usage leaves this null, and that term is then dropped.
                m_strCurUsage = getAttributeValue(attributes, "usage", null);
            }
        }

        @Override
        public void characters(char[] cValues, int iStart, int iLength) throws SAXException {
            // Text can arrive in several chunks, so it is appended instead of assigned.
            m_Content.append(cValues, iStart, iLength);
        }

        @Override
        public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
            setDetails(strLocalName);
            // Cleared after every end tag. An element's value is therefore only the text since the
            // previous end tag.
            m_Content = new StringBuilder();
        }

        private void setDetails(String strLocalName) {
            if ("execMode".compareToIgnoreCase(strLocalName) == 0) {
                m_JobDef.setExecMode(m_Content.toString().trim());
            } else if ("responseHandler".compareToIgnoreCase(strLocalName) == 0) {
                m_JobDef.setResponseHandlerID(m_Content.toString().trim());
            } else if ("scheduled".compareToIgnoreCase(strLocalName) == 0) {
                Date scheduled;
                try {
                    scheduled = m_DateFormat.parse(m_Content.toString().trim());
                } catch (ParseException e) {
                    // An unparseable or empty date becomes the current time instead of failing the
                    // parse.
                    scheduled = new Date();
                }
                m_JobDef.setScheduled(scheduled);
            } else if ("submitted".compareToIgnoreCase(strLocalName) == 0) {
                Date submitted;
                try {
                    submitted = m_DateFormat.parse(m_Content.toString().trim());
                } catch (ParseException e) {
                    submitted = new Date();
                }
                m_JobDef.setSubmitted(submitted);
            } else if ("submittedBy".compareToIgnoreCase(strLocalName) == 0) {
                m_JobDef.setSubmittedBy(m_Content.toString().trim());
            } else if ("repRule".compareToIgnoreCase(strLocalName) == 0) {
                final Matcher matchRepRule = REP_RULE_PATTERN.matcher(m_Content.toString().trim());
                // The interval is 0 when the text does not match or the number overflows an int,
                // for example "{interval=99999999999sec}".
                int iInterval = 0;
                if (matchRepRule.matches()) {
                    try {
                        iInterval = Integer.valueOf(matchRepRule.group(1));
                    } catch (NumberFormatException e) {
                        iInterval = 0;
                    }
                }
                m_JobDef.setInterval(iInterval);
            } else if ("details".compareToIgnoreCase(strLocalName) == 0) {
                byte[] encBytes;
                try {
                    encBytes = m_Content.toString().trim().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available in Java, so this is not expected to be reached.
                    throw new RuntimeException(e);
                }
                // The details element holds Base64 text, and the job definition stores the decoded
                // bytes.
                byte[] decBytes = Base64.decodeBase64(encBytes);
                m_JobDef.setDetails(decBytes);
            } else if ("term".compareToIgnoreCase(strLocalName) == 0 && m_strCurUsage != null) {
                m_Dict.setTerm(m_strCurLangCode, m_strCurUsage, m_Content.toString().trim());
            }
        }

        private String getAttributeValue(final Attributes attributes, final String strQName, final String strDefaultValue) {
            String strValue = attributes.getValue(strQName);
            if (strValue == null) {
                strValue = strDefaultValue;
            }
            return strValue;
        }
    }
}
