/*
 * Defines the system index named xdbtemplates, whose system description is the doc type that a
 * template document targets, looked up through the EDD model's document definitions.
 */
package com.prironix.edp.commons.ejeconfig.indexing.sysindices;

import com.prironix.edp.commons.document.ApsDoc;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.ejeconfig.indexing.ChapterClass;
import com.prironix.edp.commons.ejeconfig.indexing.Index;

@SuppressWarnings("synthetic-access")
public class XDBTemplatesIndex extends Index
{
  public static final String INDEX_NAME = "xdbtemplates";
  
  public XDBTemplatesIndex()
  {
    super(INDEX_NAME, ChapterClass.DEFAULT);
  }

  @Override
  public String getSystemDesc(ApsDoc doc, EDDModel eddModel)
  {
    // The definition is found by the document's own doc type.
    final DocumentDefinition docDef= eddModel.getDocDefManager().getDocDefByDocType(doc.getDocType());
    // Yields null when no definition exists for that doc type or when the definition is not a
    // template; only template definitions produce their target's doc type.
    if (docDef != null && docDef.isTemplateDocDef())
      return docDef.getTemplateTargetDocDef().getDocType();
    return null;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    Index clone= new XDBTemplatesIndex();
    transferDetails(clone);
    return clone;
  }
}
