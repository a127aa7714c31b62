package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import net.sf.saxon.s9api.XdmNode;

/**
 * Operation result
 */
public class OperationResult 
{
  /**
   * Holds the document handed on to the next operation and the status that controls further
   * processing; both are fixed in the constructor, as there are no setters.
   */
  private XdmNode m_ResultDocument;
  private OperationStatus m_Status;
  
  /**
   * Constructor
   * 
   * @param result result of operation
   * @param status OperationStatus to be returned
   */
  public OperationResult(final XdmNode result, final OperationStatus status)
  {
    this.m_ResultDocument = result;
    this.m_Status = status;
  }
  /**
   * <p>Getter for the field <code>document</code>.</p>
   *
   * @return a {@link net.sf.saxon.s9api.XdmNode} object.
   */
  public XdmNode getDocument()
  {
    return m_ResultDocument;
  }
  /**
   * <p>Getter for the field <code>status</code>.</p>
   *
   * @return a {@link com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationStatus} object.
   */
  public OperationStatus getStatus()
  {
    return m_Status;
  }
}
