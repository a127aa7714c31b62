/*
 * Defines the system index named xdbdtdn, whose system description for a document is its doc type
 * and doc number joined by a single space.
 */
package com.prironix.edp.commons.ejeconfig.indexing.sysindices;

import com.prironix.edp.commons.document.ApsDoc;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.ejeconfig.indexing.ChapterClass;
import com.prironix.edp.commons.ejeconfig.indexing.Index;

public class XDBDTDNIndex extends Index
{
  public static final String INDEX_NAME = "xdbdtdn";

  public XDBDTDNIndex()
  {
    super(INDEX_NAME, ChapterClass.DEFAULT);
  }

  @Override
  public String getSystemDesc(ApsDoc doc, EDDModel eddModel)
  {
    // For doc type "memo" and number "42" this yields "memo 42"; the EDD model is not consulted.
    return doc.getDocType() + " " + doc.getDocNumber();
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Clone builds a fresh instance instead of calling super.clone and then passes it to
    // transferDetails before returning it.
    Index clone= new XDBDTDNIndex();
    transferDetails(clone);
    return clone;
  }
}
