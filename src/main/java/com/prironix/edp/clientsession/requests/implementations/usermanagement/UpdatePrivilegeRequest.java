/*
 * Builds a simple-POST request for the desktopUpdatePrivilege command, whose only parameter is a
 * Privilege converted to content by the inherited getContent. That conversion can throw the IO,
 * transform or XML stream exceptions the constructor declares. A response code from
 * customHandleResponseCode is kept for getResponseCode, and the SendRequestHandler that serves as
 * the response handler supplies getMessage.
 */
package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.Privilege;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

public class UpdatePrivilegeRequest extends AbstractXmlPrivilegeEdpsRequest {
  private static final String COMMAND_UPDATE_PRIVILEGE = "desktopUpdatePrivilege";
  private static final String PARAM_PRIVILEGE = "privilege";

  /**
   * Holds 500 from construction and after each resetRequest until customHandleResponseCode records
   * a code.
   */
  private int m_iResponseCode;
  /**
   * Shared between getResponseHandler and getMessage, so the message comes from the last parse
   * this handler did.
   */
  private final SendRequestHandler m_Handler;

  public UpdatePrivilegeRequest(AbstractSessionInfo sessionInfo, Privilege priv) throws IOException, TransformerException, XMLStreamException {
    super(sessionInfo);

    m_iResponseCode = 500;
    m_Handler = new SendRequestHandler();

    // The privilege is converted a single time here, so edits to it after construction are not
    // sent.
    setParam(PARAM_PRIVILEGE, getContent(priv));
  }

  public int getResponseCode() {
    return m_iResponseCode;
  }

  public String getMessage() {
    return m_Handler.getMessage();
  }

  @Override
  public RequestType getRequestType() {
    return RequestType.SIMPLEPOST;
  }

  @Override
  public void customHandleResponseCode(int iResponseCode) {
    m_iResponseCode = iResponseCode;
  }

  @Override
  public String getCommand() {
    return COMMAND_UPDATE_PRIVILEGE;
  }

  @Override
  protected DefaultHandler getResponseHandler() {
    return m_Handler;
  }

  @Override
  protected void resetRequest() {
    m_iResponseCode = 500;
  }
}
