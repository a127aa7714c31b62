/*
 * Names for a Document entry and its docType and docNumber attributes.
 */
package com.prironix.edp.commons.externalrestapi;

public interface IDTDNComparser {

  static final String ELEM_DOCUMENT = "Document";

  static final String ATTR_DOCTYPE    = "docType";
  static final String ATTR_DOCNUMBER  = "docNumber";


}
