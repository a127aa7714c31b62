package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import java.util.List;
import java.util.Vector;

/**
 * List of IOpereration instances for sequencial execution
 */
public class ReviserOperation 
{
  /**
   * Configuration element for "ReviserOperation"
   */
  public static final String OPERATIONS= "operations";

  /**
   * Execution order is the order of this Vector. The constructor stores the given Vector without
   * copying and getOperations returns it live, so outside changes reorder execution and
   * ExportOperation step numbers.
   */
  private Vector<IOperation> m_Operations;

  /**
   * Constructor
   * 
   * @param operations Operations to be executed by this instance
   */
  public ReviserOperation(final Vector<IOperation> operations)
  {
    this.m_Operations = operations;
  }
  /**
   * Create ReviserOperation with empty Vector of Operations
   */
  public ReviserOperation()
  {
    this.m_Operations = new Vector<IOperation>();
  }

  /**
   * <p>getOperations.</p>
   *
   * @return a {@link java.util.List} object.
   */
  public List<IOperation> getOperations() 
  {
    return m_Operations;
  }

  /**
   * <p>addOperation.</p>
   *
   * @param operation a {@link com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation} object.
   */
  public void addOperation(final IOperation operation)
  {
    m_Operations.add(operation);
  }

  /**
   * <p>removeOperation.</p>
   *
   * @param operation a {@link com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation} object.
   */
  public void removeOperation(final IOperation operation)
  {
    m_Operations.remove(operation);
  }

  /**
   * <p>updateOperation.</p>
   *
   * @param oldOperation a {@link com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation} object.
   * @param newOperation a {@link com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation} object.
   */
  public void updateOperation(final IOperation oldOperation,final IOperation newOperation)
  {
    int iPos = m_Operations.indexOf(oldOperation);
    // The replacement keeps the position of the old operation; an operation that is not in the
    // list gives index -1, and remove throws.
    m_Operations.remove(iPos);
    m_Operations.add(iPos,newOperation);
  }
  /**
   * Change position of two given IOperations
   * 
   * @param operation1 first operation
   * @param operation2 second operation
   */
  public void changeOperationsPosition(final IOperation operation1,
                                      final IOperation operation2)
  {
    int iPos1 = m_Operations.indexOf(operation1);
    int iPos2 = m_Operations.indexOf(operation2);
    // Each remove/add pair keeps the size, so both indexes stay valid. Example: swapping A and C
    // in [A,B,C] gives [C,B,C], then [C,B,A].
    m_Operations.remove(iPos1);
    m_Operations.add(iPos1,operation2);
    m_Operations.remove(iPos2);
    m_Operations.add(iPos2,operation1);
  }
  
  /**
   * <p>moveOperationUp.</p>
   *
   * @param operation a {@link com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation} object.
   */
  public void moveOperationUp(final IOperation operation)
  {
    int iPosOperationToMoveUp = m_Operations.indexOf(operation);
    // The first operation, or one not in the list (-1), stays where it is.
    if (iPosOperationToMoveUp > 0)
    { 
      m_Operations.remove(iPosOperationToMoveUp);
      m_Operations.add(iPosOperationToMoveUp-1,operation);
    }
  }

  /**
   * <p>moveOperationDown.</p>
   *
   * @param operation a {@link com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation} object.
   */
  public void moveOperationDown(final IOperation operation)
  {
    int iPosOperationToMoveDown = m_Operations.indexOf(operation);
    // The last operation, or one not in the list, stays where it is.
    if ((iPosOperationToMoveDown >= 0) && (iPosOperationToMoveDown < m_Operations.size() - 1))
    { 
      m_Operations.remove(iPosOperationToMoveDown);
      m_Operations.add(iPosOperationToMoveDown+1,operation);
    }
  }
}
