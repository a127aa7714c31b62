package com.prironix.edp.clientsession.requests.implementations.jobs;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class handles the request to execute a jobdefinition.
 */
public class ExecJobDefRequest extends AbstractXmlEdpsRequest {

    private final static String EXECUTE_JOB_DEFINITION_REQUEST = "desktopExecJobDef";
    private final static String PARAMNAME_ADHOCDETAILS = "adhocDetails";
    private final ExecMode m_CurJobDefExecMode;
    private ExecJobDefResponseHandler m_Handler;

    /**
     * Constructor that on execution of an object of this class will submit a
     * jobdefinition to the server and get the result.
     *
     * @param sessionInfo The current sessioninfo providing the sessionid to the
     * server and other user information.
     * @param jobDef The jobdefinition to be submitted to the server. The name
     * and details (if the jobtype is "adhoc") are needed.
     */
    public ExecJobDefRequest(final AbstractSessionInfo sessionInfo, final JobDefinition jobDef) {
        super(sessionInfo);
        // The stored mode text is upper-cased before lookup, so "adhoc" and "ADHOC" both resolve.
        // Text that names no ExecMode constant throws IllegalArgumentException, and a null mode
        // throws NullPointerException.
        m_CurJobDefExecMode = ExecMode.valueOf(jobDef.getExecMode().toUpperCase());
        m_Handler = new ExecJobDefResponseHandler();
        setParam("name", jobDef.getName());
        // Only ADHOC jobs send their details, as a binary attachment. Every other mode sends just
        // the name parameter.
        if (ExecMode.ADHOC.equals(m_CurJobDefExecMode)) {
            setBinaryAttachment(PARAMNAME_ADHOCDETAILS, jobDef.getAdHocDetails());
        }
    }

    /**
     * Constructor that on execution of an object of this class will submit a
     * jobdefinition to the server and get the result.
     *
     * @param sessionInfo The current sessioninfo providing the sessionid to the
     * server and other user information.
     * @param strJobDefName The name of the Job Definition.
     * @param execMode The jobtype of the job to be submitted to the server.
     * @param adhocDetails if the jobtype is "adhoc" this are the details of the
     * job in bytes
     */
    public ExecJobDefRequest(final AbstractSessionInfo sessionInfo, final String strJobDefName, final ExecMode execMode, final byte[] adhocDetails) {
        super(sessionInfo);
        m_CurJobDefExecMode = execMode;
        m_Handler = new ExecJobDefResponseHandler();
        setParam("name", strJobDefName);
        if (ExecMode.ADHOC.equals(execMode)) {
            setBinaryAttachment(PARAMNAME_ADHOCDETAILS, adhocDetails);
        }
    }

    /**
     * Returns the ID of the job submitted to the server after the request is
     * successful completed. If no response is parsed the return value is -1.
     *
     * @return The ID of the submitted job
     */
    public int getJobID() {
        return m_Handler.getJobID();
    }

    /**
     * if an error occurred during submitting the jobdefinition this method will
     * return the error as a string.
     *
     * @return The error message
     */
    public String getMessage() {
        return m_Handler.getMessage();
    }

    /**
     * Gets the type of the HTML request, if the jobtype of the job to be
     * submitted is "adhoc" then this method will return
     * {@link RequestType#MULTIPARTPOST}, in all other cases it will return
     * {@link RequestType#SIMPLEPOST}.
     *
     * @return the type of request
     */
    @Override
    public RequestType getRequestType() {
        // This must agree with the constructors. Only ADHOC requests carry the binary attachment,
        // so only they need a multipart post.
        if (ExecMode.ADHOC.equals(m_CurJobDefExecMode)) {
            return RequestType.MULTIPARTPOST;
        } else {
            return RequestType.SIMPLEPOST;
        }
    }

    /**
     * Gets the response handler for this class, which is an instance of
     * {@link ExecJobDefResponseHandler}.
     *
     * @return the response handler which extends from {@link DefaultHandler}
     */
    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    /**
     * here in this method is the command send to the server to submit a
     * jobdefinition.
     *
     * @return the command to execute a jobdefinition
     */
    @Override
    public String getCommand() {
        return ExecJobDefRequest.EXECUTE_JOB_DEFINITION_REQUEST;
    }

    /**
     * to be able to execute this object more the one time the handler will be
     * reseted.
     */
    @Override
    protected void resetRequest() {
        // A fresh handler puts the job ID back to -1 and the message back to empty, so results
        // from an earlier run do not carry over.
        m_Handler = new ExecJobDefResponseHandler();
    }

    private class ExecJobDefResponseHandler extends DefaultHandler2 {

        private final static String NODE_OK = "ok";
        private final static String NODE_ERROR = "err";
        private final static String ATTTRIB_JOB_ID = "jobID";
        private final static String ATTRIB_MESSAGE = "msg";
        private int m_iJobID;
        private String m_strMessage;

        public ExecJobDefResponseHandler() {
            super();
            // -1 stays when no "ok" element arrives or its jobID is not an integer.
            m_iJobID = -1;
            m_strMessage = "";
        }

        public int getJobID() {
            return m_iJobID;
        }

        public String getMessage() {
            return m_strMessage;
        }

        @Override
        public void startElement(String strURI, String strLocalName, String strName, Attributes attributes)
                throws SAXException {
            // Element names are matched ignoring case, so "OK" and "Err" are accepted too.
            if (NODE_OK.compareToIgnoreCase(strLocalName) == 0) {
                final String strJobID = attributes.getValue(ATTTRIB_JOB_ID);
                // An "ok" element without a jobID attribute leaves the current value untouched.
                if (strJobID != null) {
                    try {
                        m_iJobID = Integer.valueOf(strJobID);
                    } catch (NumberFormatException e) {
                        // Non-numeric or out-of-range IDs, for example "12a", fall back to -1.
                        m_iJobID = -1;
                    }
                }
            } else if (NODE_ERROR.compareToIgnoreCase(strLocalName) == 0) {
                m_strMessage = attributes.getValue(ATTRIB_MESSAGE);
                // A missing msg attribute becomes "", so getMessage never returns null.
                if (m_strMessage == null) {
                    m_strMessage = "";
                }
            }
        }

    }

}
