/*
 * Builds a POST request that sets one status on a set of descriptors within an index, sending the
 * index key, the descriptor set in vector syntax and the status name as parameters. The server's
 * reply body is parsed by a SendRequestHandler, whose message getMessage exposes, while the
 * response code arrives through customHandleResponseCode. That code starts at 500 and is set back
 * to 500 whenever resetRequest runs, so getResponseCode reports 500 until a response code has been
 * handled.
 */
package com.prironix.edp.clientsession.requests.implementations.descriptors;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.Index;

import java.util.Set;

import org.xml.sax.helpers.DefaultHandler;

public class SetDescriptorStatusRequest extends XmlEDPRequest
{
  private static final String COMMAND_SET_DESCRIPTOR_STATUS = "desktopSetDescriptorStatus";

  private static final String PARAM_INDEX = "index";
  private static final String PARAM_DESC = "desc";
  private static final String PARAM_STATUS = "status";

  private final SendRequestHandler m_Handler;

  private int m_iResponseCode;

  public SetDescriptorStatusRequest(AbstractSessionInfo session, Index index, Set<String> descriptors,
      DescriptorStatus status)
  {
    super(session);
    // Default reported by getResponseCode until customHandleResponseCode stores a real response
    // code.
    m_iResponseCode = 500;
    m_Handler = new SendRequestHandler();

    setParam(PARAM_INDEX, index.getKey());
    setParam(PARAM_DESC, getVectorSyntaxParamValue(descriptors));
    // The enum constant's name goes out lowercased, so a constant named FOO is sent as foo.
    setParam(PARAM_STATUS, status.name().toLowerCase());
  }

  public int getResponseCode()
  {
    return m_iResponseCode;
  }

  public String getMessage()
  {
    return m_Handler.getMessage();
  }

  @Override
  public RequestType getRequestType()
  {
    return RequestType.SIMPLEPOST;
  }

  @Override
  public void customHandleResponseCode(int iResponseCode)
  {
    m_iResponseCode = iResponseCode;
  }

  @Override
  protected DefaultHandler getResponseHandler()
  {
    return m_Handler;
  }

  @Override
  protected String getCommand()
  {
    return COMMAND_SET_DESCRIPTOR_STATUS;
  }

  @Override
  protected void resetRequest()
  {
    m_iResponseCode = 500;
  }
}
