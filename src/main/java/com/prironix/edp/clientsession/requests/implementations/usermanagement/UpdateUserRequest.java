/*
 * Builds a simple-POST request for the desktopUpdateUser command that carries a user's previous
 * name and the User converted to content by the inherited getContent. That conversion can raise
 * the IO, transform or XML stream exceptions the constructor declares. The code given to
 * handleResponseCode is stored for getResponseCode, and the SendRequestHandler returned as the
 * response handler supplies getMessage.
 */
package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.usermanagement.User;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

public class UpdateUserRequest extends AbstractXmlUserEdpsRequest {
  private static final String COMMAND_UPDATE_USER = "desktopUpdateUser";
  private static final String PARAM_OLD_NAME = "oldName";
  private static final String PARAM_USER = "user";

  /**
   * Starts at 500 and returns to 500 in resetRequest, so it holds a reported code only after
   * handleResponseCode.
   */
  private int m_iResponseCode;
  /**
   * The instance given out by getResponseHandler is the one getMessage reads, so the message
   * matches the last parse.
   */
  private final SendRequestHandler m_Handler;

  public UpdateUserRequest(AbstractSessionInfo sessionInfo, String strOldName, User user) throws IOException, TransformerException, XMLStreamException {
    super(sessionInfo);

    m_iResponseCode = 500;
    m_Handler = new SendRequestHandler();

    // The old name is sent as a separate parameter next to the user content, so the earlier name
    // and the current data reach the command together.
    setParam(PARAM_OLD_NAME, strOldName);
    // The user is converted once at construction; later edits to the User object are not sent.
    setParam(PARAM_USER, getContent(user));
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
  public void handleResponseCode(int iResponseCode) {
    m_iResponseCode = iResponseCode;
  }

  @Override
  public String getCommand() {
    return COMMAND_UPDATE_USER;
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
