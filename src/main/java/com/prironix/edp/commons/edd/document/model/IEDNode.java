package com.prironix.edp.commons.edd.document.model;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.definition.model.Flow;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Interface holding common methods for all edd document nodes
 * 
 */
public interface IEDNode
{

  /**
   * A virtual delimiter for traversing IEDNode paths.
   */
  public static final String IEDNODE_PATH_DELIMITER = "/"; //$NON-NLS-1$
  /**
   * A virtual path keyword for traversing IEDNode paths to navigate to the parent
   * of the current node.
   */
  public static final String IEDNODE_PATH_PARENT = ".."; //$NON-NLS-1$
  /**
   * A virtual path keyword for traversing IEDNode paths to navigate to the
   * current node.
   */
  public static final String IEDNODE_PATH_SELF = "."; //$NON-NLS-1$

  /** The default time zone to be used when calculating UTC timestamps. */
  static final String TIME_ZONE_DEFAULT = "GMT";
  /** The ISO8601-associated format to be used for formatting UTC timestamps. */
  static final String DATE_FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";

  /**
   * Add a child node to this node. The node will be added to the behind of an
   * eventually existing child list.
   * 
   * @param child the EDP node to add
   */
  void addChild( IEDNode child );

  /**
   * Add a child node to this node at the given position.
   * 
   * @param child         the IEDNode to add
   * @param positionIndex the position to add the child to
   */
  void addChild( IEDNode child, int positionIndex );

  /**
   * Remove the given node with its descendants from this node's children.
   * 
   * @param node the node to remove
   */
  void removeChild( IEDNode node );

  /**
   * Set a new value to this node. The value is set, without firing a change
   * signal to the document. This also does not start any autos. If you want
   * autos to be executed do a manual call to EDPDocument.fireChange( this ) after
   * setting the value, or use the setValue() method.
   * 
   * @param value The new String value for this node
   */
  void internalSetValue( String value );

  /**
   * Set a new value to this node. The value is also set as the new selected value
   * in a combo box, if the node is configured as a list. Additionally, whenever a
   * change in the value occurs, a signal is sent to the document, triggering the
   * execution of autos via {@linkplain IEDPDocument#fireChange(IEDNode)}.
   * 
   * @param value The new String value for this node
   */
  void setValue( String value );

  /**
   * Set the value of this node and adapts all other values accordingly. These
   * other values are obtained from the url. If one of the URL's components
   * (protocol, directory, filename, extension, label, contenttype) does not match
   * the target component, then the component will stay unchanged.
   * <p>
   * An example URL is
   * <code>http://www.company.example/docs/index.html</code>:
   * </p>
   * <ul>
   * <li>protocol: http</li>
   * <li>directory: www.company.example/docs</li>
   * <li>filename: index.html</li>
   * <li>extension: html</li>
   * <li>label: index</li>
   * <li>contenttype: text/html</li>
   * </ul>
   * 
   * @param link the new url string
   */
  void setURLValue( String link );

  /**
   * Clear all cached values that depend on a node's children (or a part of its
   * children).
   */
  void clearChildDependantCachedValues();

  /**
   * Clear all cached values that depend on a node's value.
   */
  void clearValueDependantCachedValues();

  /**
   * Remove all children of this node, that donnot have children AND are not
   * attachments AND do not have a value.
   */
  void removeEmptyChildren();

  /**
   * Remove this node from its context. If the node has children, they're also
   * removed with this node. This method also marks the document dirty and fires a
   * change signal.
   */
  void delete();

  /**
   * Remove this node from its parent, but don't perform any additional tasks, e.g.
   * handle change notification for the document. This method is helpful if you
   * want to delete a complete list of nodes and perform change notification
   * outside the delete-Method
   */
  void internalDelete();

  /**
   * Gives a List of all children elements. This defines all nodes, except for
   * attribute-nodes.
   * 
   * @return the children (not including attribute children)
   */
  List<IEDNode> internalGetChildElements();

  /**
   * Gives all child nodes fitting the filter's restriction. Whether a filter -
   * null or not - shall be applied or not is not defined by this method.
   * 
   * @return the filtered child list
   */
  List<IEDNode> internalGetChildren( INodeFilter filter );

  /**
   * Returns a List of all children and decendants of this node. This will include
   * all decendants of attribute nodes.
   * 
   * @return all decendants (including all nodes below attribute nodes)
   */
  List<IEDNode> internalGetDescendants();

  /**
   * Gives a List of all decendants, satisfying the filter.
   * 
   * @param filter the filter to apply
   * @return all matching decendants
   */
  List<IEDNode> internalGetDescendants( INodeFilter filter );

  /**
   * Returns a List of all visible children of this node. This does not include
   * attribute nodes.
   * 
   * @return all visible children
   */
  List<IEDNode> getVisibleChildElements();

  /**
   * Returns a vector of all visible descendant nodes. This will not include nodes
   * that are not shared in views, but only nodes that are shared in views.
   * 
   * @return all visible decendants
   */
  List<IEDNode> getVisibleDescendants();

  /**
   * Gives a list of all child nodes, that belong to the given definition.
   * 
   * @param nodeDef The definition to match
   * @return All matching child nodes
   */
  List<IEDNode> getChildrenByDef( IEDDNode nodeDef );

  /**
   * Gives a list of all child nodes, that are autonumbered. Not recursive.
   * 
   * @return the child list
   */
  List<IEDNode> getAutonumbereds();

  /**
   * Gives a list of all child nodes, that are docnums. Not recursive.
   * 
   * @return the child list
   */
  List<IEDNode> getDocnums();

  /**
   * Returns a list of all nodes that define the title of a document together with
   * this node. That means, that this node and all its sibling nodes are returned,
   * if at least one of these nodes is configured as title element. If at least one
   * node configured as title element is found, this method searches recursively
   * upwards in the tree (moving from a child node to its parent node and again to
   * its parents parent node and so on(, and add all siblings, unless only siblings
   * of adjacent unique root nodes shall be returned, and the current parent node
   * is a unique root node.
   * 
   * @return empty list (if no node has titleelement set to true) or list
   */
  List<IEDNode> getTitleElements();

  /**
   * Returns a list of all nodes that represent attachments. Note that this call
   * does not traverse the tree by itself but rather relies on the IEDNodeFilter
   * returning nodes as expected.
   * 
   * @return the list of matching children
   */
  List<IEDNode> getAttachmentElements();

  /**
   * Returns all nodes relevant for outlines. This includes traversing down the
   * tree into presentable subelements.
   * 
   * @param compilanceMode the compliance mode flag
   * @return a list of all outline children
   */
  List<IEDNode> getOutlineChildren( boolean compilanceMode );

  /**
   * Returns a list of all descendants relevant for outlines.
   * 
   * @param compilanceMode the compliance mode flag
   * @return a list of all outline children
   */
  List<IEDNode> getOutlineDescendants( boolean compilanceMode );

  /**
   * Returns a list containing all primary Entity Identifier nodes below this node
   * (including this node itself, if its a primary Entity Identifier node).
   * 
   * @return all primary Entity Identifier nodes
   */
  List<IEDNode> getPrimaryIdentifiers();

  /**
   * Returns the amount of children.
   * 
   * @return the number of children
   */
  int internalGetChildCount();

  /**
   * Gets the <b>number</b> of all visible subnodes. (recursively)
   * 
   * @return the visible subnodes
   */
  int getVisibleDescendantsCount();

  /**
   * Returns the depth of a node making up the tree outline below this one.
   * 
   * @return the outline depth from max outline index, values >= 0
   */
  int getDepths( boolean compilanceMode );

  /**
   * Checks whether this node has children.
   * 
   * @return true/false
   */
  boolean internalHasChildren();

  /**
   * Returns whether this node has visible children.
   * 
   * @return true or false
   */
  boolean hasVisibleChildren();

  /**
   * Returns the label of this node.
   * 
   * @return the label
   */
  String getLabel();

  /**
   * Returns the description of this node.
   * 
   * @return the description
   */
  String getDescription();

  /**
   * Returns a summary of this node to be used as the detailled information, e.g.
   * when collapsed.
   * 
   * @return the summary
   */
  String getSummary();

  /**
   * Returns the first decendant of this node, that is eiter an attribute node or
   * an element node with set presentable attribute or containing a simple value,
   * or null, if none of these was found.
   * 
   * @return node or null
   */
  IEDNode getPresentableDescendant();

  /**
   * Returns the parent node.
   * 
   * @return the parent EDP node
   */
  IEDNode getParent();

  /**
   * Returns the root of the parent block of this node. The search is performed in
   * steps along the parent nodes and ends in the rootlevel of the parent DocDef.
   * 
   * @return the root of this node's block
   */
  IEDNode getBlockRoot();

  /**
   * Returns, whether the value of this node matches the given regular expression,
   * using the given regex flags.
   * 
   * @return true if the pattern matches
   */
  boolean matchesPattern( Pattern comp, int flags );

  /**
   * Returns a Vector with all ancestors of this node.
   * 
   * The root node is in position 0, and this node is the last one. If this node
   * was to be addressed by a relative Xpath (for example to do a query), the value
   * of this Node would be
   * 
   * root_node/descendant1_node/descendant2_node/this_node
   * 
   * @return the path
   */
  List<IEDNode> getAbsolutePath();

  /**
   * Returns a Vector with all ancestors of this node, each ancestor with a
   * position index for repeateable elements. The vector contains pairs of nodes
   * and indices. While the node parts represent the same path as the
   * {@link #getAbsolutePath() getAbsolutePath()}, the index part specifies the
   * repeatable element index of every step of the absolute path of the node.
   * Therefore, the i-th-characteristic number < -1 of a pair shows, that the
   * ancestor at this position cannot be a part of a repeateable element, while a
   * characteristic number >= 0 specifies the index of the i-th-nodes' part of the
   * repeateable element and characteristic number == -1 shows, that is a repeatale
   * element, but without a fixed index.
   * 
   * The root node is in position 0, and this nodes pair is the last one.
   * 
   * Example: If this node was to be addressed by a relative XPath (for example to
   * do a query), the value of the path would be:
   * root_node/descendant1_node/descendant2_node/this_node And the characteristics
   * would be:
   * <ul>
   * <li>[0] -2: indicates, that root_node cannot be a repeatable element
   * <li>[1] -1: indicates, descendant1_node is a repeatable element, but no
   * assigned index
   * <li>[2] 3: indicates, descendant2_node is part of the 3rd repeatable element
   * <li>[3] -3: indicates, this_node cannot be a repeatable element
   * </ul>
   * 
   * @return repeatable-element-aware path
   */
  List<Pair<IEDNode, Integer>> getRepeateableElementAwareAbsolutePath();

  /**
   * Returns the absolute path of this node as a string.
   * 
   * @see #getAbsolutePath()
   * @return string representation of absolute path.
   */
  String getAbsolutePathAsString();

  /**
   * Returns the document, this node is part of.
   * 
   * @return IEDPDocument
   */
  IEDPDocument getDocument();

  /**
   * Returns the name of the node with all template prefixes removed.
   * 
   * @return String
   */
  String getDisplayLabel();

  /**
   * Returns the value of the node formatted to be used with displays.
   * 
   * @return String
   */
  String getDisplayValue();

  /**
   * Returns the value of the node formatted to be used with print.
   * 
   * @return String
   */
  String getPrintValue();

  /**
   * Returns an identifier for the Icon to be used for this node.
   * 
   * @return the unique identifier for this node's icon
   */
  String getIconKey();

  /**
   * Returns the flow object.
   * 
   * @return the flow object
   */
  Flow getFlow();

  /**
   * Returns the value, the sequence of all level leaves for elements, or null, if
   * none.
   * 
   * @return value or null
   */
  String getValue();

  /**
   * Returns true, if the attribute or element has a value or has attachment data.
   * Even if the value is null and only attachment data is present, hasValue()
   * returns true. If this method returns false, getValue() returns the null
   * reference or an Empty String.
   * 
   * @return boolean
   */
  boolean hasValue();

  /**
   * Indicates whether this node is an empty template node.
   * 
   * @return true if an empty value should be displayed
   */
  boolean isEmptyTemplateNode();

  /**
   * Returns if the node's value is empty and the fitting nodedef of the document
   * is set to autonumbered.
   * 
   * @return true if empty and autonumbered
   */
  boolean needsAutoNumber();

  /**
   * Initiates value check. If value contains syntax errors, the value is restored,
   * the edit field is changed to its old state when saving the gedaenke and a
   * syntax error dialog pops up. If there are no syntax errors, the gedaenke will
   * be saved and the value will be applied.
   *
   * @param desiredAttributes the desired attributes for the regular expression
   * @return false, if a syntax error is present
   */
  boolean validate( Map<String, Boolean> desiredAttributes );

  /**
   * Returns the error object to hold error messages.
   * 
   * @return IErrorInfo
   */
  IErrorInfo getErrors();

  /**
   * Provides all definition nodes for all children that are allowed by the
   * definition of this node.
   * 
   * @return all possible children
   */
  List<? extends IEDDNode> getChildDefinitions();

  /**
   * Returns the def of this attribute. If the constructor was called by the
   * MediaAttributeNode, the DEF is a MediaAttributeDefinition.
   * 
   * @return the definition
   */
  IEDDNode getDefinition();

  /**
   * Returns the local name part of th qName of this node.
   * 
   * @return the local name
   */
  String getLocalName();

  /**
   * Returns the namespace prefix of this node.
   * 
   * @return the namespace prefix
   */
  String getNamespacePrefix();

  /**
   * Determines whether this node has a namespace prefix.
   *
   * @return whether a namespace prefix exists
   */
  boolean isPrefixed();

  /**
   * Returns this nodes qName. This includes namespace prefixes as defined in the
   * DocDef.
   * 
   * @return the qName
   */
  String getQName();

  /**
   * Returns whether this node has any outline container elements.
   * 
   * @param compilanceMode the compliance mode flag
   * @return true or false
   */
  boolean hasOutlineContainerChildren( boolean compilanceMode );

  /**
   * Adds a list of all nodes below this node to descendants
   * 
   * @param filter          the node filter. Pass null if no filtering should be used.
   * @param vectDescendants List of all descendants matching the node filter (the list
   *                        passed will be modified!).
   */
  void internalAddDescendants( INodeFilter filter, List<IEDNode> vectDescendants );

  /**
   * Returns the ID of the edp:detail component editor. Possible IDs are "text"
   * and "garbagetext". Currently, if no editor is given, a plain text field
   * component is generated. If the editor is set to garbagetext, a Garbage
   * validated text editor is generated.
   * 
   * @return the detail editor ID
   */
  String getDetailEditorID();

  /**
   * Returns the default action for attachments of this node.
   * 
   * @return the default attachment action
   */
  DefaultAttachmentAction getAttachmentDefaultAction();

  /**
   * Returns whether the target node is compatible with this paste-node.
   * 
   * @param target   The node that is the future parent of this node.
   * @param strategy The paste strategy to apply.
   * @return true if a compatible child will emerge
   */
  boolean canPaste( IEDNode target, PasteStrategy strategy );

  /**
   * Returns whether the given NodeDef can create more children below the given
   * NodeDef, and is compatible to the target node. This means, the maximum editor
   * of the target node not exceeded by current + additional entries.
   * 
   * @param definition           the node definition representing the entries to insert
   * @param additionalChildCount the number of children to add with this node
   * @return whether more children are possible according to the maximum
   *         restriction
   */
  boolean isAbleToContainMoreChildrenOfType( IEDDNode definition, int additionalChildCount );

  /**
   * Counts how many children of the given doc type are present on this doc.
   * 
   * @param definition   the definition whose children shall be counted
   * @param compilanceMode whether to refer only to subelements or take archive source and
   *                    version information into account
   * @return the number of children of the given node definition compatible with
   *         this node
   */
  int countChildsOfType( IEDDNode definition, boolean compilanceMode );

  /**
   * Counts how many children of the given doc type are present on this doc.
   * 
   * @param node         the node whose children shall be counted
   * @param compilanceMode whether to refer only to subelements or take archive source and
   *                    version information into account
   * @return the number of children of the given node definition compatible with
   *         this node
   */
  int countChildsOfType( IEDNode node, boolean compilanceMode );

  /**
   * Returns whether an empty value may be stored for this node.
   * 
   * @return true or false
   */
  boolean allowsEmptyValue();

  /**
   * Return the level of this node, denoting the number of parent nodes between
   * this node and the document root node.
   * 
   * @return node level
   */
  int getLevel();

  /**
   * Returns, whether the contents of nodes created from this node definition shall
   * be used in summaries by default
   * 
   * @return true if contents shall be used in summaries by default, otherwise
   *         false
   */
  boolean isUsedInSummary();

  /**
   * Returns, whether the contents of nodes created from this node definition shall
   * be used in titles by default
   * 
   * @return true if contents shall be used in titles by default, otherwise false
   */
  boolean isUsedInTitle();

  /**
   * Returns, whether nodes created from this node definition should be used in
   * outlines by default.
   * 
   * @param compilanceMode whether child nodes are searched for usedInOutline property
   * @return true if nodes shall be used in outlines by default
   */
  boolean isUsedInOutline( boolean compilanceMode );

  /**
   * Returns whether this node represents an attribute node.
   * 
   * @return true if this node represents an attribute of an element node, else
   *         false
   */
  boolean isXMLAttrib();

  /**
   * Returns whether this node needs autonumbering.
   * 
   * @return true if this node is configured for autonumbering
   */
  boolean isAutonumbered();

  /**
   * Returns if this node is a descendant of a given node.
   * 
   * @param node node to be compared against.
   * @return true if this node is descendant of a given node
   */
  boolean isDescendantFor( IEDNode node );

  /**
   * Returns the autonumber which shall be set on this node.
   * 
   * @return autonumber
   */
  String getAutonumber();

  /**
   * Returns whether this node is an index element or not.
   * 
   * @return true if this node is an index element, else false
   */
  boolean isIndexed();

  /**
   * Returns a position name for the index element.
   * 
   * @return the index name if this is an index element
   */
  String getIndex();

  /**
   * Used by the docnum manager. Returns false only for child elements.
   * 
   * @return boolean
   */
  boolean isDocnum();

  /**
   * Returns whether this node represents a list of selectable values.
   * 
   * @return true if this node is a list, else false
   */
  boolean isList();

  /**
   * Returns a sorted list of all the list item labels. An empty list is returned,
   * in case this node doesn't represent a list.
   * 
   * @return the list of labels for this node
   */
  List<String> getListItemLabels();

  /**
   * Sets the value by its label.
   * 
   * @param label the label of the list item
   */
  void setValueByListLabel( String label );

  /**
   * Gets the label of a list item by its value.
   * 
   * @param value the value to look for
   * @return the label belonging to the value
   */
  String getListLabelByValue( String value );

  /**
   * Returns the index of the default list item, or -1, if there is no default
   * list item.
   * 
   * @return the default list item index, or -1
   */
  int getDefaultItemIndex();

  /**
   * Generate filepatterns.
   * 
   * @return File patterns, or null
   */
  String[] getFileDialogPatterns();

  /**
   * Generate filter names.
   * 
   * @return the file dialog descriptions, or null
   */
  String[] getFileDialogDescriptions();

  /**
   * Returns boolean value, if this node is visible.
   * 
   * @return boolean
   */
  boolean isVisible();

  /**
   * Returns if this nodes value is editable.
   * 
   * @return boolean
   */
  boolean isValueEditable();

  /**
   * Returns if this node is deletable.
   * 
   * @return boolean
   */
  boolean isDeletable();

  /**
   * Returns whether <b>this</b> node satisfies (or is compatible to) the
   * condition for adding a new attachment to this node's value.
   * 
   * @return boolean
   */
  boolean canAttachAttachment();

  /**
   * Can an external attachment can be viewed in browser for this node?
   * 
   * @return boolean
   */
  boolean canReadExternalAttachment();

  /**
   * Can an external attachment can be edited in the according application for this
   * node?
   * 
   * @return boolean
   */
  boolean canEditExternalAttachment();

  /**
   * Returns, whether this node may (or shall) contain a value.
   *
   * @return true if this node may can contain a value
   */
  boolean canHaveValue();

  /**
   * Returns whether this node has (or may have) file attachments
   * 
   * @return boolean
   */
  boolean isAttachment();

  /**
   * Returns whether or not this node contains (or may contain) a filled
   * attachment
   *
   * @return true if there is an attachment and it is not empty
   */
  boolean isNonEmptyAttachment();

  /**
   * Returns, whether the entity identifier CURIE attribute shall be set with the
   * filename
   * 
   * @return true if the entity identifier shall be set from filename
   */
  boolean isIDCreatedFromFilename();

  /**
   * Returns the character encoding for the URLAttachment
   * 
   * @return IANA charset name
   */
  String getURLCharset();

  /**
   * Returns whether this node and all is ancestors qualify for hyperlinks.
   * 
   * @return boolean
   */
  boolean isHyperlink();

  /**
   * Returns whether this attribute node is a hyperlink
   * 
   * @return boolean
   */
  boolean isReference();

  /**
   * Returns whether this attribute node contains a doc reference.
   * 
   * @return boolean
   */
  boolean isDocumentReference();

  /**
   * Returns whether this node defines a version represented by an archive source
   * reference
   * 
   * @return boolean
   */
  boolean isTemplateReference();

  /**
   * Returns whether this node or an ancestor node is a archive document reference
   * node
   * 
   * @return boolean
   */
  boolean isTemplateReferenceDescendant();

  /**
   * Returns whether this node is a timestamp node which provides a numeric
   * long-value holding timestamp information in the value.
   * 
   * @return boolean
   */
  boolean isTimestamp();

  /**
   * Returns whether this node is forming a Entity Identifier.
   * 
   * @return boolean
   */
  boolean isEntityIdentifier();

  /**
   * Returns whether this node is forming a Primary Entity Identifier.
   * 
   * @return boolean
   */
  boolean isPrimaryIdentifier();

  /**
   * Returns whether this node is the link to a Primary Entity Identifier.
   * 
   * @return boolean
   */
  boolean isLinkEntityIdentifier();

  /**
   * Indicates whether this node has an attachment
   * 
   * @return true if an attachment is present
   */
  boolean hasAttachment();

  /**
   * Indicates whether this node has an attachment that has been edited after
   * loading.
   * 
   * @return true if the attachment meta-information has been modofied
   */
  boolean isAttachmentEdited();

  /**
   * Returns the attachment (if there is one, else null)
   * 
   * @return URL or null
   */
  URL getAttachment();

  /**
   * Sets the attachment of the node. Warning: if the attachment denotes a local
   * resource (http, ftp-URLs resp. file) and already a media meta-information
   * object is present that includes information of the original filename, then
   * this filename information is also set to the new attachment to avoid creating
   * copies when transferring documents.
   * 
   * @param url the desired attachment or null
   */
  void setAttachment( URL url );

  /**
   * Calling this method modifies the attachment, setting URL and meta information
   * to the new info. If the {@linkplain MediaAttribMeta#getOriginalFilename()
   * original filename} is not yet set, the passed URL is used as source for the
   * original filename.
   * 
   * @param url the desired attachment or null
   */
  void editAttachment( URL url );

  /**
   * Returns the name of a suggested file or directory inside the zip file
   * containing documentation for zip compression. Returns null, if the node has
   * no attachment or it can be stored compactly (e. g. http-URLs).
   * 
   * @return ZIP filename
   */
  String getAttachmentZIPFilename();

  /**
   * Returns whether this node has a MediaAttrib-Object representing the
   * attachment.
   * 
   * @return true/false
   */
  boolean hasMediaMeta();

  /**
   * Sets the mediameta object
   * 
   * @param mediaMeta the meta information on the attachment
   */
  void setMediaMeta( MediaAttribMeta mediaMeta );

  /**
   * Returns the mediameta object
   * 
   * @return the meta-information on the attachment
   */
  MediaAttribMeta getMediaMeta();

  /**
   * Returns the value of a URL attachment, or null if this node has no URL
   * attachment. In contrast to getValue(), this method does not return file
   * attachments as url.
   * 
   * @return URL
   */
  String getValueAsURL();

  /**
   * Evaluates a given path expression in the context of the current node. Details
   * on the format of the path are given in the documentation on edp autos
   * 
   * @param path      a path-string
   * @param fromBlock whether to just refer to children or take the entire blocks
   *                  into account
   * @return the target initially; null in case of an exception or empty vector in
   *         case of an irresolvable process
   */
  Set<IEDNode> evaluatePath( String path, boolean fromBlock );

  /**
   * Returns the AutoDataDetailQuery of this nodes NodeDefinition for Archive
   * Relationship Information for the document or, if the former is not present,
   * the AutoDataDetailQuery of the parent node itself. The query must contain the
   * placeholders {0}, {1}, {2}... for each ValidArchiveSource
   * 
   * @return the archive query
   */
  String getAutoDataDetailQuery();

  /**
   * Determines whether this node needs a dynamic validation.
   * 
   * @return true if a dynamic validation should be executed
   */
  boolean requiresServerSideValidation();

  /**
   * Tells the EnhancedNodeFactory, whether a new request to the server has to be
   * issued. Depending on the currently stored value this answer is given
   * according to the current value and the restrictions. If no repeat request is
   * needed, the current response state is returned.
   * 
   * @return whether a repeat request is needed
   */
  boolean newValidationRequestRequired();

  /**
   * Here the server has to store the current valid/invalid state of this node.
   * 
   * @param valid
   */
  void setValidationState( boolean valid );

  /**
   * We request here the last validation state
   * 
   * @return the last valid state
   */
  boolean getLastValidationState();

  /**
   * Changes the EDPDocument of this node without adding it to the changed
   * EDPDocument - so this is no replacing of oldDoc by newDoc
   * 
   * @param newDoc The new EDPDocument
   */
  void changeDocTo( IEDPDocument newDoc );

  /**
   * Changes the parent of this node. This also calls changeDocTo(...) on all
   * children.
   * 
   * @param newParent The new parent.
   */
  void changeParentTo( IEDNode newParent );

  /**
   * Creates a deep clone of this node and his subnodes and assigns it to a new
   * parent.
   * 
   * @param newParent   The parent node of the cloned node
   * @throws CloneNotSupportedException
   */
  Object clone( IEDNode newParent ) throws CloneNotSupportedException;

  /**
   * Triggered, if a sibling or descendant attribute node is dirty or if it's
   * deleted.
   *
   * @param changedNode Triggering node
   */
  void handleOnDirty( IEDNode changedNode );
}
