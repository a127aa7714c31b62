package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;

import java.util.Vector;

/**
 * This interface serves for modelling the DocDef of a document, that IEDNodes
 * use to obtain definition information.
 * 
 */
public interface IDocumentDefinition
{

  /**
   * Returns the DocDef root node.
   * 
   * @return the doc root
   */
  public IEDDNode getDocRoot();

  /**
   * Returns the unique document definition ID.
   * 
   * @return the document definition ID
   */
  public String getID();

  /**
   * Returns the unique doctype.
   * 
   * @return the doctype
   */
  public String getDocType();

  /**
   * Returns a user-friendly label to identify the document type.
   * 
   * @return the label, or null
   */
  public String getLabel();

  /**
   * Returns a more detailed description for this document definition.
   * 
   * @return the description
   */
  public String getDescription();

  /**
   * Returns, whether this document definition states that its root element is
   * allowed to create new documents.
   * 
   * @return true or false
   */
  public boolean isCreatable();

  /**
   * Returns the definition element to use for document numbering.
   * 
   * @return the document number definition node
   */
  public IEDDNode getDocnumNode();

  /**
   * Returns a Vector with all attachment nodes within this doc def.
   * 
   * @return attachment definition nodes
   */
  public Vector<IEDDNode> getAttachmentDefs();

  /**
   * Returns a Vector with all hyperlink nodes within this doc def.
   * 
   * @return Vector
   */
  public Vector<IEDDNode> getHyperlinkDefs();

  /**
   * Return information, whether this document definition is the root document
   * definition.
   * 
   * @return true or false
   */
  public boolean isRootDocDef();

  /**
   * Return information, whether this document definition is the document merge
   * definition.
   * 
   * @return true or false
   */
  public boolean isMergeDocDef();

  /**
   * Return information, whether this document definition is the template
   * document definition.
   * 
   * @return true or false
   */
  public boolean isTemplateDocDef();

  /**
   * Provides either the doc def root, the merge doc def node or the template
   * substitute doc def node as target doc def for this doc def.
   * 
   * @return the target doc def node for this doc def
   */
  public IDocumentDefinition getTemplateTargetDocDef();

  /**
   * Returns whether the given docType is referenced by any docref node.
   * 
   * @param docType the doctype to check
   * @return true or false
   */
  public boolean isDocTypeReferenced( String docType );

  /**
   * Returns the key specifying the number range for this doc def.
   * 
   * @return the number range key, or null
   */
  public String getNumberrangeKey();

  /**
   * Determines if the given fallback docnum def is the virtual implicitly
   * defined element docnum attribute &lt;edp:docnum&gt;.
   * 
   * @param fallbackDocnumDef the fallback (or default) docnum definition to test
   * @return true or false
   */
  public static boolean isFallbackDocnumDef( IEDDNode fallbackDocnumDef )
  {
    // True only when all of these hold: the node is a DocDefAttribute, its local name is exactly
    // "docnum", and its prefix is non-null and exactly "edp". The instanceof test comes first, so
    // a null argument yields false. Both comparisons are case-sensitive, so an unprefixed "docnum"
    // attribute or an element named edp:docnum gives false.
    return ( fallbackDocnumDef instanceof DocDefAttribute && fallbackDocnumDef.getLocalName().equals( "docnum" ) && fallbackDocnumDef
        .getNamespacePrefix() != null && fallbackDocnumDef.getNamespacePrefix().equals( "edp" ) );
  }
}
