/*
 * Writes the current document to an XML file in the export directory and passes it on unchanged
 * with the continue status. execute builds the file name from the reviser config's doc type and
 * doc number plus a step number. getStepNumber derives that step number from this instance's
 * position in the reviser operation's list. exportDocument then streams the document into the file
 * through the inherited serializeDocument.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;

/**
 * Operation which exports a document
 * Generates a name for the exported document as follows:
 * Filename:doctype_docnumber_stepnumber.xml
 */
public class ExportOperation extends AbstractOperation
{
  /** {@inheritDoc} */
  @Override
  public OperationResult execute(final OperationContext operationCtx) throws Exception
  {
    final File exportDir = operationCtx.getExportDir(); 
    final String strDoctype = operationCtx.getReviserConfig().getDocType();
    final String strDocNumber = operationCtx.getReviserConfig().getDocNumber();
    // The step number keeps exports from different steps of the same document apart. For example,
    // type "INV", number "42" at the third step gives "INV_42_3.xml".
    final String strStepNumber = getStepNumber(operationCtx);
    String strFileName = new StringBuilder().append(strDoctype).append("_").append(strDocNumber).append("_").append(strStepNumber).append(".xml").toString();
    final File exportFile = new File(exportDir,strFileName);
    exportDocument(operationCtx.getDocument(),exportFile);
    return new OperationResult(operationCtx.getDocument(),OperationStatus.osContinue); 
  }
  
  /**
   * The file stream is opened in truncating mode, so an existing file of the same name is
   * overwritten. try-with-resources closes it even when serialization fails.
   */
  private void exportDocument(final XdmNode document,final File exportFile) throws IOException, SaxonApiException
  {
    try(final FileOutputStream fos = new FileOutputStream(exportFile))
    {
      serializeDocument(document, fos);
    }
  }
  
  /**
   * Returns this instance's 1-based position in the operation list, found by reference identity
   * rather than equals. If this instance is not in the list, the current time in milliseconds is
   * returned instead.
   */
  private String getStepNumber(final OperationContext operationCtx)
  {
    String strRes = "";
    final ReviserOperation reviserOp = operationCtx.getReviserConfig().getReviserOperation();
    final List<IOperation> operations = reviserOp.getOperations();
    boolean bFound = false;
    int iCounter = 0;
    for(final IOperation curOperation : operations)
    {
      iCounter++;
      if (curOperation == this)
      {
        bFound = true;
        break;
      }
    }  
    strRes = String.valueOf(iCounter);
    if (!bFound)
    {
      strRes = String.valueOf(System.currentTimeMillis());
    }
    return strRes;
  }
}
