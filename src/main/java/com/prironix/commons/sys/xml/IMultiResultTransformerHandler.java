package com.prironix.commons.sys.xml;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;

/**
 * This interface must be implemented to handle all output documents of the transformation.
 */
public interface IMultiResultTransformerHandler {
	/**
	 * is called when an output file is started
	 * 
	 * @param strBaseURI base of the filename.
	 * @param strHref filename.
	 * @throws TransformerException
	 */
	public void handleStartResult(String strBaseURI, String strHref)throws TransformerException;
	/**
	 * is called when an output file is finished
	 * 
	 * @param res the Result-Object.
	 * @param strBaseURI base of the filename.
	 * @param strHref filename.
	 * @throws TransformerException
	 */
	public void handleFinishResult(Result res, String strBaseURI, String strHref)throws TransformerException;
	
	/**
	 * is called after the primary result is completely processed.
	 * 
	 * @param result
	 */
	public void handlePrimaryResult(Result result);
}
