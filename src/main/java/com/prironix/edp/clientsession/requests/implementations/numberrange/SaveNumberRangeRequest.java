package com.prironix.edp.clientsession.requests.implementations.numberrange;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.numberranges.INumberRange;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Http- / XmlRequest to save a number range on the EDP server.
 */
public class SaveNumberRangeRequest extends AbstractXmlEdpsRequest {
    /**
     * The command to send to the EDP server.
     */
    private static final String COMMAND_LIST_NUMBERRANGES = "desktopSaveNumberRange";

    /**
     * The response code of the request.
     */
    private int m_iResponseCode;

    /**
     * The associated handler.
     */
    private final SendRequestHandler m_Handler;

    /**
     * Parameter names expected by the save command, one for each attribute of the number range.
     */
    private static final String PARAM_NAME = "name";
    private static final String PARAM_KEY = "key";
    private static final String PARAM_FIRST_NUMBER = "firstNumber";
    private static final String PARAM_LAST_NUMBER = "lastNumber";
    private static final String PARAM_CURRENT_NUMBER = "currentNumber";
    private static final String PARAM_PREFIX = "prefix";
    private static final String PARAM_SUFFIX = "suffix";
    private static final String PARAM_PADDING = "padding";
    private static final String PARAM_EXTRACT_EXPRESSION = "extractExpression";
    private static final String PARAM_WRITE_PRIVILEGE = "writePrivilege";
    private static final String PARAM_CREATE_PRIVILEGE = "createPrivilege";
    private static final String PARAM_DELETE_PRIVILEGE = "deletePrivilege";
    private static final String PARAM_USE_TEMPLATE_PRIVILEGE = "useTemplatePrivilege";
    private static final String PARAM_USAGE = "usage";


    /**
     * Creates the corresponding <code>Request</code> instance with the
     * specified command and parameters.
     *
     * @param sessionInfo       The information about the current session.
     * @param numberRange         The number range to be saved.
     */

    public SaveNumberRangeRequest(final AbstractSessionInfo sessionInfo, final INumberRange numberRange) {
        super(sessionInfo);
        // 500 stands until customHandleResponseCode stores the actual code of the response.
        m_iResponseCode = 500;
        m_Handler = new SendRequestHandler();

        // numberRange must not be null. Every attribute is set in the constructor, so the request
        // reflects the range as it was at construction; later changes to the range are not sent.
        setParam(PARAM_NAME, numberRange.getName());
        setParam(PARAM_KEY, numberRange.getKey());
        // Numeric attributes are sent as decimal text via String.valueOf, for example a first
        // number of 1 becomes "1" and a padding of 5 becomes "5".
        setParam(PARAM_FIRST_NUMBER, String.valueOf(numberRange.getFirstNumber()));
        setParam(PARAM_LAST_NUMBER, String.valueOf(numberRange.getLastNumber()));
        setParam(PARAM_CURRENT_NUMBER, String.valueOf(numberRange.getCurrentNumber()));
        setParam(PARAM_PREFIX, numberRange.getPrefix());
        setParam(PARAM_SUFFIX, numberRange.getSuffix());
        setParam(PARAM_PADDING, String.valueOf(numberRange.getPadding()));
        setParam(PARAM_EXTRACT_EXPRESSION, numberRange.getExtractExpression());
        setParam(PARAM_EXTRACT_EXPRESSION, numberRange.getExtractExpression());
        setParam(PARAM_EXTRACT_EXPRESSION, numberRange.getExtractExpression());
        setParam(PARAM_WRITE_PRIVILEGE, numberRange.getWritePrivilege());
        setParam(PARAM_CREATE_PRIVILEGE, numberRange.getCreatePrivilege());
        setParam(PARAM_DELETE_PRIVILEGE, numberRange.getDeletePrivilege());
        setParam(PARAM_USE_TEMPLATE_PRIVILEGE, numberRange.getUseTemplatePrivilege());
        // getNumberRangeUsage() must not return null, since its parameter value is read here.
        setParam(PARAM_USAGE, numberRange.getNumberRangeUsage().getParamValue());
    }

    /**
     * Returns the response code the request sent to the server.
     *
     * @return Either the error code of the last execution of the request, or <code>500</code>.
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }

    public void customHandleResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    public RequestType getRequestType() {
        return RequestType.SIMPLEPOST;
    }

    @Override
    public String getCommand() {
        return COMMAND_LIST_NUMBERRANGES;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    protected void resetRequest() {
        // Back to 500 so a reused request does not report the previous execution's code.
        m_iResponseCode = 500;
    }

    /**
     * Provides the message that might have been sent from the EDP server.
     *
     * @return The message that might have been sent from the EDP server
     */
    public String getMessage() {
        return m_Handler.getMessage();
    }
}
