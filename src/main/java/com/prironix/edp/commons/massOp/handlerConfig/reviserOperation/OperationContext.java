package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.massOp.handlerConfig.reviserConfig.ReviserConfig;

import java.io.File;
import java.util.Map;

import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.Logger;

/**
 * Management of all Data needed for an operation
 */
public class OperationContext 
{
  /**
   * Fields are set only in the constructor, and none is checked for null, so a missing value fails
   * at its first use.
   */
  private final XdmNode m_Document;
  private final EDDModel m_EDD;
  private final IOperationLogger m_Logger;
  private final ReviserConfig m_ReviserConfig;
  private final File m_DbWorkDir;
  /**
   * Stored as given without copying; TransformOperation reads it on every transformation and
   * passes null values as empty strings.
   */
  private final Map<String,String> m_transformationParameters; 
  
  /**
   * Constructor
   * 
   * @param document XdmNode of currently processed document
   * @param edd EDPDocumentDefinition used for processed document
   * @param reviserConfig ReviserConfig being used
   * @param transformationParameters Parameters to be used with transformation operation
   * @param dbWorkDir Current database working directory
   * @param logger Logger receiving the operation messages
   */
  public OperationContext(final XdmNode document
       ,final EDDModel edd
       ,final ReviserConfig reviserConfig
       ,final Map<String,String> transformationParameters
       ,final File dbWorkDir
       ,final IOperationLogger logger)
  {
    m_Document = document;
    m_EDD = edd;
    m_ReviserConfig = reviserConfig;
    m_DbWorkDir = dbWorkDir;
    m_transformationParameters = transformationParameters;
    m_Logger = logger;
  }
  /**
   * <p>Getter for the field <code>document</code>.</p>
   *
   * @return a {@link net.sf.saxon.s9api.XdmNode} object.
   */
  public XdmNode getDocument()
  {
    return m_Document;
  }
  /**
   * <p>Getter for the field <code>eDD</code>.</p>
   *
   * @return a {@link com.prironix.edp.commons.edd.definition.model.EDDModel} object.
   */
  public EDDModel getEDD()
  {
    return m_EDD;
  }
  /**
   * <p>Getter for the field <code>reviserConfig</code>.</p>
   *
   * @return a {@link com.prironix.edp.commons.massOp.handlerConfig.reviserConfig.ReviserConfig} object.
   */
  public ReviserConfig getReviserConfig()
  {
    return m_ReviserConfig;
  }
  
  /**
   * <p>Getter for the field <code>exportDir</code>.</p>
   *
   * @return a {@link java.io.File} object.
   */
  public File getExportDir()
  {
    // A new File is built on each call, relative to the database working directory.
    final File exportDir = new File(m_DbWorkDir,m_ReviserConfig.getExportFolder());
    if (!exportDir.exists())
    {
      // mkdirs also creates missing parent folders, so the configured export folder may name a
      // nested path.
      exportDir.mkdirs();
    }
    return exportDir;
  }
  /**
   * <p>Getter for the field <code>transformationParmeters</code>.</p>
   *
   * @return a {@link java.util.Map} object.
   */
  public Map<String,String> getTransformationParmeters()
  {
    return m_transformationParameters;
  }
  
  /**
   * <p>logInfo.</p>
   *
   * @param strMsg a {@link java.lang.String} object.
   * @param log a {@link org.apache.logging.log4j.Logger} object.
   */
  public void logInfo(final String strMsg, final Logger log)
  {
    // All three log methods only forward to the logger given in the constructor, together with the
    // caller's log4j Logger.
    m_Logger.logInfo(strMsg, log);
  }
  /**
   * <p>logWarning.</p>
   *
   * @param strMsg a {@link java.lang.String} object.
   * @param log a {@link org.apache.logging.log4j.Logger} object.
   */
  public void logWarning(final String strMsg, final Logger log)
  {
    m_Logger.logWarning(strMsg, log);
  }
  /**
   * <p>logError.</p>
   *
   * @param strMsg a {@link java.lang.String} object.
   * @param log a {@link org.apache.logging.log4j.Logger} object.
   */
  public void logError(final String strMsg, final Logger log)
  {
    m_Logger.logError(strMsg, log);
  }
}
