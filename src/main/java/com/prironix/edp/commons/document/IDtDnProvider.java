package com.prironix.edp.commons.document;

import net.sf.saxon.s9api.XdmNode;

/**
 * Provider for document type and document number.
 */
public interface IDtDnProvider {
	
	/**
	 * Returns the document type extracted from the given XML document.
	 * 
	 * @param srcNode The source node of the XML document.
	 * @return The document type.
	 * @throws Exception In case of an exception.
	 */
	public String getDocType(XdmNode srcNode) throws Exception;
	
	/**
	 * Returns the document number for the given document type and XML document.
	 * 
	 * @param strDocType The document type.
	 * @param srcNode The source node of the XML document.
	 * @return The document number.
	 * @throws Exception In case of an exception.
	 */
	public String getOrFillDocNumber(String strDocType, XdmNode srcNode) throws Exception;

}
