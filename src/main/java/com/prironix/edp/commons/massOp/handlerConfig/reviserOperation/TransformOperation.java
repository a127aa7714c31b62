package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Operation which transforms the content of the document
 * using a given Transformation.
 */
public class TransformOperation extends AbstractOperation
{
  private static final Logger LOGGER = LogManager.getLogger(TransformOperation.class);
  
  /** Constant <code>TRANSFORMATION="transformation"</code> */
  public static final String TRANSFORMATION = "transformation";
  
  /**
   * Stylesheet source as bytes. It is compiled again on every execute, so a change made through
   * the setter applies to the next run.
   */
  private byte[] m_transformation;
  private String m_strTransformationFileName;
  /**
   * Constructor
   * 
   * @param transformation required transformation
   * @param strTransformationFileName Filename of transformation
   */
  public TransformOperation(final byte[] transformation, final String strTransformationFileName)
  {
    m_transformation = transformation;
    m_strTransformationFileName = strTransformationFileName;
  }
  /**
   * <p>Getter for the field <code>transformation</code>.</p>
   *
   * @return a byte[] object.
   */
  public byte[] getTransformation()
  {
    return m_transformation;
  }
  
  /**
   * <p>Getter for the field <code>transformationFileName</code>.</p>
   *
   * @return a {@link java.lang.String} object.
   */
  public String getTransformationFileName()
  {
    return m_strTransformationFileName;
  }
  
  /**
   * <p>Setter for the field <code>transformation</code>.</p>
   *
   * @param transformation a byte[] object.
   */
  public void setTransformation(final byte[] transformation)
  {
    m_transformation = transformation;
  }
  
  /**
   * <p>Setter for the field <code>transformationFileName</code>.</p>
   *
   * @param strTransformationFileName a {@link java.lang.String} object.
   */
  public void setTransformationFileName(final String strTransformationFileName)
  {
    m_strTransformationFileName = strTransformationFileName;
  }
  
  /* (non-Javadoc)
   * @see com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AbstractOperation#
   * execute(com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationContext)
   */
  /** {@inheritDoc} */
  @Override
  public OperationResult execute(final OperationContext operationCtx)
      throws Exception
  {
    // Build the transformation using the SAXONProvider
    XdmNode tempDocument = operationCtx.getDocument();
    // The result is osContinue only on success; any failure propagates as an exception and no
    // result is returned.
    try
    {
      Templates templates = SaxonUtilsProvider.getUtils().getTemplate(new StreamSource(new ByteArrayInputStream(m_transformation)));
      Transformer trans = templates.newTransformer();
      for (Map.Entry<String,String> mapEntry : operationCtx.getTransformationParmeters().entrySet())
      {
        // Null values are passed as empty strings so that the parameter is still set on the
        // transformer.
        if (mapEntry.getValue() == null)
        {
          trans.setParameter(mapEntry.getKey(),"");
          continue;
        }
        trans.setParameter(mapEntry.getKey(), mapEntry.getValue());
      }
      // Output is buffered in memory and parsed into a new tree, which becomes the result
      // document.
      ByteArrayOutputStream baosResult = new ByteArrayOutputStream();
      Result result = new StreamResult(baosResult);
      // Transform errors are logged and rethrown here. The outer catch only handles
      // TransformerConfigurationException from compiling the stylesheet or creating the
      // transformer.
      try
      {
        trans.transform(tempDocument.asSource(), result);
        tempDocument = SaxonUtilsProvider.getUtils().buildDoc(new ByteArrayInputStream(baosResult.toByteArray()), true); 
      }
      catch(TransformerException e)
      {
        LOGGER.error("Could not transform Document", e);
        throw(e);
      }
    }
    catch(TransformerConfigurationException e)
    {
      LOGGER.error("Could not create Transformation Template", e);
      throw(e);
    }
    return new OperationResult(tempDocument,OperationStatus.osContinue);
  }
}
