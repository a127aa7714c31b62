package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.jobs.JobMessageSeverity;

import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generates a log message for the current document
 * and returns the configured status
 */
public class DocumentTestOperation extends AbstractOperation
{
  /**
   * Logs a message about the current document at the configured severity and returns the
   * configured status; the document is passed on unchanged.
   */
  private static final Logger LOGGER = LogManager.getLogger(DocumentTestOperation.class);
  
  /** Constant <code>DOCUMENTID_PLACEHOLDER="${DocId}"</code> */
  public static final String DOCUMENTID_PLACEHOLDER = "${DocId}";
  
  /**
   * Message template in which every occurrence of DOCUMENTID_PLACEHOLDER is replaced on execute.
   * It must be set before execute, or replace throws a NullPointerException.
   */
  private String m_strLogMsg;
  /**
   * Only INFO, WARN and ERROR are accepted; any other value makes execute throw, and null fails in
   * the switch with a NullPointerException.
   */
  private JobMessageSeverity m_Severity;
  private OperationStatus m_Status;
  
  /* (non-Javadoc)
   * @see com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AbstractOperation#
   * execute(com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationContext)
   */
  /** {@inheritDoc} */
  @Override
  public OperationResult execute(final OperationContext operationCtx)
      throws Exception
  {
    // Serialize XdmDocument to inputstream
    final InputStream xdmStream = serializeXdmDocument(operationCtx.getDocument());
    // Now create an EDPDocument for reading of needed data
    final AbstractEDPDocument doc =  new EDPDocumentReader(operationCtx.getEDD())
        .readEDPDocFile(xdmStream, DocumentOrigin.doDatabase);
    // The document is read only to get its type and number; the result carries the original
    // document, not this copy.
    final DTDN dtDn = doc.getDocTypeDocNumber();
    final String strDocType = dtDn.getDocType();
    final String strDocNumber = dtDn.getDocNumber();
    // Example: "Checked ${DocId}" with type INV and number 42 becomes Checked "INV 42".
    final String strLogMsg = m_strLogMsg.replace(DOCUMENTID_PLACEHOLDER, 
        new StringBuilder().append('"').append(strDocType).append(" ").append(strDocNumber).append('"').toString());
    switch(m_Severity)
    {
      case INFO:
        operationCtx.logInfo(strLogMsg, LOGGER);
        break;
      case WARN:
        operationCtx.logWarning(strLogMsg, LOGGER);
        break;
      case ERROR:
        operationCtx.logError(strLogMsg, LOGGER);
        break;
      default:
        throw new Exception("Unknown Severity");
    }
    return new OperationResult(operationCtx.getDocument(),m_Status); 
  }
  /**
   * <p>Getter for the field <code>LogMsg</code>.</p>
   *
   * @return the lOGMSG
   */
  public String getLogMsg()
  {
    return m_strLogMsg;
  }
  /**
   * <p>Setter for the field <code>LogMsg</code>.</p>
   *
   * @param strLogMsg the lOGMSG to set
   */
  public void setLogMsg(final String strLogMsg)
  {
    m_strLogMsg = strLogMsg;
  }
  /**
   * <p>Getter for the field <code>severity</code>.</p>
   *
   * @return the severity
   */
  public JobMessageSeverity getSeverity()
  {
    return m_Severity;
  }
  /**
   * <p>Setter for the field <code>severity</code>.</p>
   *
   * @param severity the severity to set
   */
  public void setSeverity(final JobMessageSeverity severity)
  {
    m_Severity = severity;
  }
  /**
   * <p>Getter for the field <code>status</code>.</p>
   *
   * @return the status
   */
  public OperationStatus getStatus()
  {
    return m_Status;
  }
  /**
   * <p>Setter for the field <code>status</code>.</p>
   *
   * @param status the status to set
   */
  public void setStatus(final OperationStatus status)
  {
    m_Status = status;
  }
}
