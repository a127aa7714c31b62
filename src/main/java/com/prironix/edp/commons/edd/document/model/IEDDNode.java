package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.definition.datatypes.ListItem;
import com.prironix.edp.commons.edd.definition.model.AutoDataType;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.definition.model.Flow;
import com.prironix.edp.commons.edd.definition.model.HyperlinkInformation;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This interface serves for modelling abstract DocDef nodes, that all nodes of
 * a DocDef must implement.
 * 
 */
public interface IEDDNode
{

  /**
   * This pattern can be used as a filter to separate all correct XML local
   * names (based on the XML 1.0 specification) from an
   * {@link IEDDNode#getQName()} or an {@link IEDDNode#getLocalName()} string.
   */
  public static final Pattern XML_LOCALNAME_PATTERN = Pattern
      .compile( "\\A" + //Beginning of XML-name //$NON-NLS-1$
          "[_A-Za-z" + //Starting letter or underscore //$NON-NLS-1$
          "\\xC0-\\xD6" + //$NON-NLS-1$
          "\\xD8-\\xF6" + //$NON-NLS-1$
          "\\xF8-\\u02FF" + //$NON-NLS-1$
          "\\u0370-\\u037D" + //$NON-NLS-1$
          "\\u037F-\\u1FFF" + //$NON-NLS-1$
          "\\u200C\\u200D" + //$NON-NLS-1$
          "\\u2070-\\u218F" + //$NON-NLS-1$
          "\\u2C00-\\u2FEF" + //$NON-NLS-1$
          "\\u3001-\\uD7FF" + //$NON-NLS-1$
          "\\uF900-\\uFDCF" + //$NON-NLS-1$
          "\\uFDF0-\\uFFFD" + //$NON-NLS-1$
          "]" + //Finishes first character //$NON-NLS-1$
          "[_\\-.A-Za-z0-9" + //Starts chars allowed at any position //$NON-NLS-1$
          "\\xB7\\xC0-\\xD6\\xD8-\\xF6" + //$NON-NLS-1$
          "\\xF8-\\u036F" + //$NON-NLS-1$
          "\\u0370-\\u037D" + //$NON-NLS-1$
          "\\u037F-\\u1FFF" + //$NON-NLS-1$
          "\\u200C" + //$NON-NLS-1$
          "\\u200D" + //$NON-NLS-1$
          "\\u203F\\u2040" + //$NON-NLS-1$
          "\\u2070-\\u218F" + //$NON-NLS-1$
          "\\u2C00-\\u2FEF" + //$NON-NLS-1$
          "\\u3001-\\uD7FF" + //$NON-NLS-1$
          "\\uF900-\\uFDCF" + //$NON-NLS-1$
          "\\uFDF0-\\uFFFD" + //$NON-NLS-1$
          "]*" + //Additional chars allowed to continue //$NON-NLS-1$
          "\\Z" ); //End of XML-name //$NON-NLS-1$

  /**
   * Creates and returns a new instance of IEDNode representing this node's
   * context.
   * 
   * @return the created IEDNode
   */
  public IEDNode createEDNode( IEDNode parent, IEDPDocument i_Document );

  /**
   * Returns the parent node, or null if this node is a root.
   * 
   * @return the parent node, or null
   */
  public IEDDNode getParent();

  /**
   * Changes the parent of this node.
   * 
   * @param newParent the new parent
   */
  public void changeParent( IEDDNode newParent );

  /**
   * Returns a Vector with all ancestors of this node. The root node is in
   * position 0 and this node is the last one.
   * 
   * @return Vector
   */
  public Vector<IEDDNode> getAbsolutePath();

  /**
   * Returns the XPath for this node.
   * 
   * @return the XPath
   */
  public String getXPath();
  
  /**
   * Return the XPath for this node based on the localname including the namespace prefix
   * If prefixed the XPath contains 'prefix:localname' as name for an XPath ElementNode, and '@[prefix':]localname' for an
   * XPath AttributeNode.
   * 
   * @return the exact full XPath
   */
  public String getExactXPath();

  /**
   * Returns the namespace qualified name (qName) for this node. This will
   * include namespace prefixes, if appropriate.
   * 
   * @return the qualified name
   */
  public String getQName();

  /**
   * Returns the name of this node, without namespace qualifiers.
   * 
   * @return the local name
   */
  public String getLocalName();

  /**
   * Returns a key to uniquely identify this node.
   * 
   * @return the unique identifier
   */
  public String getUniqueKey();

  /**
   * Clears the cached children of this node.
   */
  public void clearChildCache();

  /**
   * Returns a user-friendly label for this node. Note that this label cannot be
   * guaranteed to be a unique identifier. Also, the label may not be translated
   * according to the current locale.
   * 
   * @return the label
   */
  public String getLabel();

  /**
   * Returns the description for this node.
   * 
   * @return the description
   */
  public String getDescription();

  /**
   * Returns an identifier for the Icon to be used for this node.
   * 
   * @return the unique identifier for this node's icon
   */
  public String getIconKey();

  /**
   * Returns the flow object.
   * 
   * @return the flow object
   */
  public Flow getFlow();

  /**
   * Returns the sort number for this node.
   * 
   * @return the sort number
   */
  public int getSortNumber();

  /**
   * Returns the IDocDef instance for this node.
   * 
   * @return the IDocDef
   */
  public IDocumentDefinition getDocumentDefinition();

  /**
   * Returns the prefix of this node (i.e. "edp"), or null if there is none
   * defined.
   * 
   * @return the namespace prefix, or null
   */
  public String getNamespacePrefix();

  /**
   * Returns whether this node has a namespace prefix.
   * 
   * @return true if a namespace prefix is defined, else false
   */
  public boolean isPrefixed();

  /**
   * Returns all child nodes of this node.
   * 
   * @return the children
   */
  public List<? extends IEDDNode> getChildren();

  /**
   * Returns the child node with the matching localname and namespace prefix.
   * 
   * @param namespacePrefix the namespace prefix to match
   * @param localName       the localname to match
   * @return the matching child element
   */
  public IEDDNode getChild( String namespacePrefix, String localName );

  /**
   * Returns the maximum occurances of this node.
   * 
   * @return the max attribute value
   */
  public int getMax();

  /**
   * Returns the minimum occurances of this node.
   * 
   * @return the minimum occurences
   */
  public int getMin();

  /**
   * Return information, whether the status in life of this docdef node's
   * parent's doc def complies the status in life of this docdef node, i.e. this
   * docdef node is allowed in current parent's doc def status in life.
   * 
   * @param status int
   * @return true or false
   */
  public boolean isAllowedLevel( int status );

  /**
   * Returns the default value.
   * 
   * @return the default value
   */
  public String getDefaultValue();

  /**
   * Returns the EDPService.
   * 
   * @return the EDP service
   */
  public IEDPService getEdpService();

  /**
   * Returns a boolean value, that indicates, whether nodes created from this
   * definition node should be used in outlines by default
   * 
   * @return boolean
   */
  public boolean isUsedInOutline();

  /**
   * Returns the ID of the edp:detail component editor.
   * 
   * @return the detail editor ID
   */
  public String getDetailEditorID();

  /**
   * Returns the default action for attachments of this node.
   * 
   * @return the default attachment action
   */
  public DefaultAttachmentAction getDefaultAttachmentAction();

  /**
   * Returns if the given level is within the range defined by the minLevel and
   * maxLevel attributes resp. &lt;minlevel value="x"/&gt; and
   * &lt;maxlevel value="y"/&gt; respective &lt;level value="z"/&gt; child
   * elements.
   * 
   * @param currentDocumentStatusInPlan the actual document's status in life to check
   * @return true or false
   */
  public boolean isInLevelRange( int currentDocumentStatusInPlan );

  /**
   * Returns whether the given nodeDefinition can be created as a child of this
   * node. Note, that min/max as well as type constraints may prohibit creation
   * for the given node.
   * 
   * @param nodeDefinition the node to check for creatability
   * @return whether it is possible to create another child of the given nodeDef
   *         as a child of this node
   */
  public boolean isValidParentOf( IEDDNode nodeDefinition );

  /**
   * Returns whether another child node of the given nodeDefinition can be created
   * as a child of this node. Note, that min/max as well as type constraints may
   * prohibit creation for the given node.
   * 
   * @param nodeDefinition the node to check for creatability
   * @return whether it is possible to create another child of the given nodeDef
   *         as a child of this node
   */
  public boolean isValidParentOf( IEDNode nodeDefinition );

  /**
   * Returns whether this node has child definitions.
   * 
   * @return true or false
   */
  public boolean hasChildren();

  /**
   * Returns how many edp:attachment-DocDef nodes are children of this DocDef
   * node.
   * 
   * @return number of attachments in DocDef for this node
   */
  public int countAttachments();

  /**
   * Returns a Vector with all children of this node, that maybe renamed to
   * attachments.
   * 
   * @return the attachments
   */
  public Vector<IEDDNode> getAttachmentDefs();

  /**
   * Returns, whether the contents of nodes created from this node definition
   * shall be used in summaries by default
   * 
   * @return true if contents shall be used in summaries by default, otherwise
   *         false
   */
  public boolean isUsedInSummary();

  /**
   * Returns, whether the contents of nodes created from this node definition
   * shall be used in titles by default
   * 
   * @return true if contents shall be used in titles by default, otherwise false
   */
  public boolean isUsedInTitle();

  /**
   * Returns whether this node is an index element.
   * 
   * @return true if this element is an index element, otherwise false
   */
  public boolean isIndexed();

  /**
   * Returns a position name for the index.
   * 
   * @return the index name (if any) otherwise null
   */
  public String getIndex();

  /**
   * Returns whether this node needs an auto number.
   * 
   * @return true if this element needs autonumbering.
   */
  public boolean isAutonumbered();

  /**
   * Generate an auto number for this node.
   * 
   * @return the autonumber string
   */
  public String getAutonumber();

  /**
   * Returns whether this definition node defines a document number.
   * 
   * @return true if contents shall be used in document numbers by default,
   *         otherwise false
   */
  public boolean isDocnum();

  /**
   * Returns wether this node is a list.
   * 
   * @return true if this is a list, else false
   */
  public boolean isList();

  /**
   * Returns a sorted list of all the list items. An empty list is returned, in
   * case this node doesnt represent a list.
   * 
   * @return the list
   */
  public List<ListItem> getListItems();

  /**
   * Returns the index of the default list item, or -1, if there is no default
   * list item.
   * 
   * @return the default list item index, or -1
   */
  public int getDefaultItemIndex();

  /**
   * Generate filepatterns.
   * 
   * @return File patterns, or null
   */
  public String[] getFileDialogPattern();

  /**
   * Generate filter names.
   * 
   * @return the file dialog descriptions, or null
   */
  public String[] getFileDialogDescription();

  /**
   * Checks whether the given node is allowed to be visible according to its
   * visible condition.
   * 
   * @param node the IEDNode to check
   * @return true or false
   */
  public boolean satisfiesVisibilityRestrictions( IEDNode node );

  /**
   * Checks whether the given node is allowed to be edited according to its
   * editable condition.
   * 
   * @param node the IEDNode to check
   * @return true or false
   */
  public boolean satisfiesValueEditabilityRestrictions( IEDNode node );

  /**
   * Checks whether the given node is allowed to be deleted according to its
   * deletable condition.
   * 
   * @param node the IEDNode to check
   * @return true or false
   */
  public boolean satisfiesDeletabilityRestrictions( IEDNode node );

  /**
   * Checks whether the given node is allowed to be created according to its
   * creatable condition.
   * 
   * @return true or false
   */
  public boolean satisfiesCreatabilityRestrictions( IEDPDocument document, IEDNode parentNode );

  /**
   * Checks whether a new attached attachment is allowed to be attached according
   * to its attachable condition.
   * 
   * @param node the IEDNode to check
   * @return true or false
   */
  public boolean satisfiesAttachAttachmentRestrictions( IEDNode node );

  /**
   * Checks whether an existing device- or URL-attachment may be read according
   * to its conditions.
   * 
   * @param node the IEDNode to check
   * @return true or false
   */
  public boolean satisfiesReadExternalAttachmentRestrictions( IEDNode node );

  /**
   * Checks whether an existing device- or URL-attachment may be edited according
   * to its conditions.
   * 
   * @param node the IEDNode to check
   * @return true or false
   */
  public boolean satisfiesEditExternalAttachmentRestrictions( IEDNode node );

  /**
   * Returns whether this node is static.
   * 
   * @return true if this node is static
   */
  public boolean isStatic();

  /**
   * Returns the static value if this node is static, else null.
   * 
   * @return the static value (if any)
   */
  public String getStaticValue();

  /**
   * Returns whether this node is an attachment.
   * 
   * @return boolean
   */
  public boolean isAttachment();

  /**
   * If isAttachment() returns true, then there is always a file denoted by
   * the value. Otherwise the attribute may have a value.
   * 
   * @return true, if this attribute or element has a value.
   */
  public boolean hasValue();

  /**
   * Returns whether the identifier is created from the filename.
   * 
   * @return boolean
   */
  public boolean isIDCreatedFromFilename();

  /**
   * Returns the character encoding for the URLAttachment
   * 
   * @return IANA charset
   */
  public String getURLCharset();

  /**
   * Returns the url match expression.
   * 
   * @return the match
   */
  public String getMatch();

  /**
   * Returns the url substitute expression.
   * 
   * @return the substitute
   */
  public String getSubstitute();

  /**
   * Returns whether this node qualifies for use in hyperlinks.
   * 
   * @return the hyperlink-status
   */
  public boolean isHyperlink();

  /**
   * Returns a Vector with all hyperlink nodes referring to this node.
   * 
   * @return the hyperlink nodes
   */
  public Vector<IEDDNode> getHyperlinkDefs();

  /**
   * Returns the matchall regexp for the generation of hyperlinks.
   * 
   * @return the match expression
   */
  public String getGenerateMatch();

  /**
   * Returns the substitute expression for the generation of hyperlinks.
   * 
   * @return the substitute expression
   */
  public String getGenerateSubstitute();

  /**
   * Returns the matchall regexp for the analyze of hyperlinks.
   * 
   * @return the match expression
   */
  public String getAnalysisMatch();

  /**
   * Returns the substitute expression for the analyze of hyperlinks.
   * 
   * @return the substitute expression
   */
  public String getAnalysisSubstitute();

  /**
   * Returns the hyperlink information for this node to be used to analyse or
   * synchronize hyperlinks.
   * 
   * @return the information
   */
  public HyperlinkInformation getHyperlinkInfo();

  /**
   * Returns whether this node definition is a reference.
   * 
   * @return boolean
   */
  public boolean isReference();

  /**
   * Returns whether this node definition represents a docref.
   * 
   * @return boolean
   */
  public boolean isDocumentReference();

  /**
   * Returns whether this node is a timestamp.
   * 
   * @return boolean
   */
  public boolean isTimestamp();

  /**
   * Returns whether this node is forming a Entity Identifier.
   * 
   * @return boolean
   */
  public boolean isEntityIdentifier();

  /**
   * Returns whether this node is forming a Primary Entity Identifier.
   * 
   * @return boolean
   */
  public boolean isPrimaryEntityIdentifier();

  /**
   * Returns whether this node is the link to a Primary Entity Identifier.
   * 
   * @return boolean
   */
  public boolean isLinkEntityIdentifer();

  /**
   * Returns all children, that are a descendant of the AutoDataTarget element
   * 
   * @return the valid AutoData sources
   */
  public Vector<IEDDNode> getValidAutoDataSources();

  /**
   * Returns a Vector with all AutoData-Targets referred to this node.
   * 
   * @return the AutoData-Target nodes
   */
  public Vector<IEDDNode> getAutoDataTargetDefs();

  /**
   * Returns the AutoDataDetail Query for Archive Relationship Information for
   * selection of entries. The query must contain the placeholders {0}, {1},
   * {2}... for each ValidArchiveSource in the order of the ValidArchiveSource
   * entries in the warc definition.
   * 
   * @return archive detail query
   */
  public String getAutoDataDetailQuery();

  /**
   * Returns whether this attribute node is a AutoDataTarget element
   * 
   * @return boolean
   */
  public boolean isAutoDataTarget();

  /**
   * Returns whether this attribute node is a AutoDataSource element
   * 
   * @return boolean
   */
  public boolean isAutoDataSource();

  /**
   * Determines whether at least one linked target exists.
   *
   * @return true if linked targets exist
   */
  public boolean hasLinkedTargets();

  /**
   * Sets the AutoDataType of this node.
   * 
   * @param autoDataType the AutoDataType of this node
   */
  public void setAutoDataType( AutoDataType autoDataType );

  /**
   * Generates and returns the help string that is displayed when invoking the
   * online help for this node.
   * 
   * @return help string
   */
  public String getHelpText();

  /**
   * Sets the linked source for this node.
   *
   * @param source the new linked source
   */
  public void setLinkedSource( IEDDNode source );

  /**
   * Returns the linked source Definition.
   * 
   * @return the source node
   */
  public IEDDNode getLinkedSource();

  /**
   * Adds a linked target.
   *
   * @param target node
   */
  public void addLinkedTarget( IEDDNode target );

  /**
   * Removes the given node from the linked targets.
   *
   * @param target node
   */
  public void removeLinkedTarget( IEDDNode target );

  /**
   * Returns the nodes of this entry matching the given filter.
   * 
   * @param filter the filter to apply
   * @return the remaining nodes
   */
  public List<IEDDNode> getNodes( IEDDNodeFiler filter );

  /**
   * Determines whether this node needs a dynamic validation.
   *
   * @return true if a dynamic validation should be executed
   */
  public boolean requiresServerSideValidation();

  /**
   * Tests whether the given value is valid in regard of the constraints active
   * for this node definition.
   * 
   * @param value             the value to check
   * @param node              the IEDNode to test the value against
   * @param desiredAttributes the user data that influences regex assembly
   * @return the finding, or null, if no message
   */
  public IErrorInfo testValue( String value, IEDNode node, Map<String, Boolean> desiredAttributes );
}
