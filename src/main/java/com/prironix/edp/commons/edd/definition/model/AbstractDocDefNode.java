/*
 * Holds the shared state and behaviour of one node in a document definition tree: its name, data
 * type, cardinality, allowed levels, display flags, and the names of predicates that govern
 * visibility, editing, deletion, creation and attachment access for document nodes built from it.
 * Type-dependent questions are delegated to the AbstractDataType. Labels and help texts come from
 * the dictionary manager of the EDDModel, which is held through a weak reference, and named
 * predicates are resolved through that model's predicate manager and tested against a
 * PredicateContext. Autodata links pair a SOURCE node with TARGET nodes in both directions, and
 * moving a node, deleting it or changing its maximum re-checks those links so that pairs no longer
 * valid are dropped. Nodes are moved with insertBefore, insertAfter and insertChildren; each runs
 * its check first, then removes the nodes from their old parent and adds them under the new one in
 * the given order.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListItem;
import com.prironix.edp.commons.edd.definition.datatypes.SimpleDataType;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.definition.predicates.PredicateContext;
import com.prironix.edp.commons.edd.document.model.ErrorInfo;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.IErrorInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * This class represents a node within the document definition tree.
 * 
 */
public abstract class AbstractDocDefNode implements IEDDNode 
{
	private static final Logger LOGGER = LogManager.getLogger(AbstractDocDefNode.class);

	/**
	 * Qualified names that mark a node as a system node. Such nodes fail the visibility and
	 * creatability checks unless the document node sits under a template reference. Entries are
	 * compared against getQName(), so an entry with a prefix only matches when the prefix still
	 * resolves in the model.
	 */
	private static final HashSet<String> SYSTEMNODE_QNAMES;

	static
	{
		SYSTEMNODE_QNAMES = new HashSet<String>();
		SYSTEMNODE_QNAMES.add("edp:updatedBy");
		SYSTEMNODE_QNAMES.add("edp:updated");
		SYSTEMNODE_QNAMES.add("edp:createdBy");
		SYSTEMNODE_QNAMES.add("edp:created");
		SYSTEMNODE_QNAMES.add("edp:version");
		SYSTEMNODE_QNAMES.add("did");
		SYSTEMNODE_QNAMES.add("lvl");
	}

	/**
	 * BEFORE and AFTER place the inserted nodes next to this node among its parent's children; ON
	 * adds them as children of this node and leaves them wherever addChild puts them.
	 */
	private enum InsertLocation
	{
		BEFORE, AFTER, ON;
	}

	private AbstractDataType m_DataType;
	private String m_strLocalName;
	private String m_strNamespacePrefix;
	private int m_iMin;
	private int m_iMax;
	private boolean m_bUseInTitle;
	private boolean m_bUseInSummary;
	/**
	 * An empty list, or one containing 0, means the node is allowed on every level; see
	 * isAllowedLevel.
	 */
	private List<Integer> m_AllowedLevels;
	private Flow m_Flow;
	private String m_strDetailEditorID;
	private String m_strDefaultValue;
	private boolean m_bUseInOutline;
	/**
	 * The predicate name fields hold names to look up in the model's predicate manager. Null or
	 * empty means there is no restriction.
	 */
	private String m_strVisibilityPredicateName;
	private String m_strValueEditabilityPredicateName;
	private String m_strDeletabilityPredicateName;
	private String m_strCreatabilityPredicateName;
	/**
	 * The three attachment predicate names are only kept while the data type has ATTACHMENT
	 * behaviour; setDataType nulls them otherwise.
	 */
	private String m_strAttachAttachmentPredicateName;
	private String m_strReadExternalAttachmentPredicateName;
	private String m_strEditExternalAttachmentPredicateName;
	

	private ExcerptMode m_ExcerptMode;
	private boolean m_bExcerptValue;

	private boolean m_bPrimaryIdentifierManualEditable;

	private AutoDataType m_AutoDataType;
	private String m_strAutoDataDetailQuery;

	/**
	 * The two ends of an autodata link: a TARGET node points to one source, and a SOURCE node
	 * keeps the list of targets pointing to it. setLinkedSource, addLinkedTarget and
	 * removeLinkedTarget keep both sides in step.
	 */
	private IEDDNode m_LinkedSource;
	private final Vector<IEDDNode> m_LinkedTargets;

	private IEDDNode m_Parent;

	private final IDocumentDefinition m_MyDefinition;

	/**
	 * Held weakly, so a node does not keep its model alive. Callers of getParentEDD and
	 * getEdpService can receive null once the model is gone.
	 */
	private final WeakReference<EDDModel> m_ParentEDD;

	/**
	 * Dictionary term cache, filled lazily by initTerm on the first label or description request.
	 */
	private DictionaryTerm m_MyTerm = null;

	private DefaultAttachmentAction m_attachmentDefaultAction;

	private boolean m_bIsNew;

	/**
	 * Tri-state cache for isSystemNode: null means not yet computed. clearQNameDependantCaches
	 * resets it whenever the local name or prefix changes.
	 */
	private Boolean m_bIsSystemNode;

	/**
	 * Constructor
	 */
	public AbstractDocDefNode( EDDModel parentEDD, String strLocalName, DocumentDefinition docDef, IEDDNode parent) 
	{
		// Delegates with a plain lowercase text SimpleDataType, the same fallback setDataType uses
		// for a null type.
		this(
				parentEDD,
				new SimpleDataType( BaseType.TEXT.toString().toLowerCase(), parentEDD.getDocDefDictManager()),
				strLocalName, docDef, parent);
	}

	/**
	 *	Constructor
	 */
	public AbstractDocDefNode( EDDModel parentEDD, AbstractDataType dataType, String strLocalName, DocumentDefinition docDef, IEDDNode parent)
	{
		// The weak reference is set first because setDataType reads getParentEDD() when it is
		// given a null type.
		m_ParentEDD = new WeakReference<EDDModel>(parentEDD);
		setDataType( dataType);
		// setLocalName throws EDDRuntimeException for a name that fails the local-name pattern, so
		// an invalid name aborts construction. m_Parent is still null at this point, so no parent
		// child cache is cleared.
		setLocalName( strLocalName);
		m_MyDefinition = docDef;
		m_Parent = parent;

		// Starts empty, which isAllowedLevel reads as "every level allowed".
		m_AllowedLevels = new Vector<Integer>();
		m_Flow = Flow.getDeafultValue();
		m_strDetailEditorID = "";

		// default value is none
		m_AutoDataType = AutoDataType.NONE;
		m_strAutoDataDetailQuery = "";

		m_strDefaultValue = "";
		m_bUseInOutline = false;
		m_strVisibilityPredicateName = null;
		m_strValueEditabilityPredicateName = null;
		m_strDeletabilityPredicateName = null;
		m_strCreatabilityPredicateName = null;

		m_ExcerptMode = ExcerptMode.getDefaultValue();
		m_bExcerptValue = false;

		m_bPrimaryIdentifierManualEditable = false;

		m_LinkedTargets = new Vector<IEDDNode>();

		m_bIsNew = false;
		
		m_bIsSystemNode = null;
	}

	/*--------------------------------------------------------------------------------*/
	/* public methods																  */
	/*--------------------------------------------------------------------------------*/

	public IEDDNode getParent()
	{
		return m_Parent;
	}

	protected EDDModel getParentEDD(){
		return m_ParentEDD.get();
	}

	@Override
	public IEDPService getEdpService()
	{
		// Returns null when the model has been garbage collected.
		EDDModel model = m_ParentEDD.get();
		if ( model != null)
		{
			return model.getEdpService();
		}
		return null;
	}

	public boolean delete() 
	{
		// A root node has no parent to remove it from, so it cannot be deleted.
		if( getParent() == null) 
		{
			return false;
		}
		boolean bDeleted = ((AbstractDocDefNode) getParent()).removeChild(this);
		// Resetting to NONE drops any linked source and detail query. The node is then no longer a
		// source, so getValidAutoDataTargets returns an empty list and arrangeSourceAutodataLinks
		// unlinks every target that pointed here and resets each one to NONE.
		setAutoDataType( AutoDataType.NONE);
		this.arrangeSourceAutodataLinks();
		return bDeleted;
	}

	public abstract boolean removeChild( AbstractDocDefNode childNode);

	public Vector<IEDDNode> getAttachmentDefs()
	{
		// Collects attachment definitions depth-first from the whole subtree below this node, not
		// only direct children. A node is listed before its own descendants, and this node itself
		// is never included.
		Vector<IEDDNode> attachmentEles = new Vector<IEDDNode>();
		List<? extends IEDDNode> children = getChildren();
		Iterator<? extends IEDDNode> childIterator = children.iterator();
		while( childIterator.hasNext())
		{
			IEDDNode curNode = childIterator.next();
			if( curNode.isAttachment())
			{
				attachmentEles.add( curNode);
			}
			attachmentEles.addAll( curNode.getAttachmentDefs());
		}
		return attachmentEles;
	}

	public Vector<IEDDNode> getHyperlinkDefs()
	{
		// Same depth-first walk as getAttachmentDefs, selecting nodes whose isHyperlink() is true.
		Vector<IEDDNode> hyperlinkEles = new Vector<IEDDNode>();
		List<? extends IEDDNode> children = getChildren();
		Iterator<? extends IEDDNode> childIterator = children.iterator();
		while( childIterator.hasNext())
		{
			IEDDNode curNode = childIterator.next();
			if( curNode.isHyperlink())
			{
				hyperlinkEles.add( curNode);
			}
			hyperlinkEles.addAll( curNode.getHyperlinkDefs());
		}
		return hyperlinkEles;
	}

	public void changeParent( IEDDNode parentNode)
	{
		// Valid autodata partners depend on the node's position (ancestors, siblings,
		// descendants), so links are re-checked after every move.
		m_Parent = parentNode;
		arrangeAutodataLinks();
	}

	public Vector<IEDDNode> getAbsolutePath()
	{
		// The path runs from this node up to the root, with this node first; getXPathCore reverses
		// it.
		Vector<IEDDNode> vecPath = new Vector<IEDDNode>();
		IEDDNode curNode = this;
		while( curNode != null)
		{
			vecPath.add( curNode);
			curNode = curNode.getParent();
		}
		return vecPath;
	}

	public AbstractDataType getDataType()
	{
		return m_DataType;
	}

	public String getLocalName()
	{
		return m_strLocalName;
	}

	public String getLabel() 
	{
		// The term lookup is retried on each call while no term has been found, so a term added to
		// the dictionary later is still picked up. Without a term the qualified name serves as the
		// label.
		String strRes = null;
		if( m_MyTerm == null) 
		{
			initTerm();
		}
		if( m_MyTerm != null) 
		{
			strRes = m_MyTerm.getDenotation();
		}
		else
		{
			strRes = getQName();
		}
		return strRes;
	}

	public String getDescription() 
	{
		String strRes = null;
		if( m_MyTerm == null) 
		{
			initTerm();
		}
		if( m_MyTerm == null) 
		{
			strRes = toString();
		} 
		else
		{
			strRes = m_MyTerm.getDescription();
		}
		return strRes;
	}

	public String getIconKey()
	{
		// The checks run in a fixed order and the first match wins. For example, a list data type
		// that is also indexed gets the list icon, and a plain node with children gets the
		// haschildren icon only if none of the type checks matched.
		String strImageKey = null;
		if( isAttachment())
		{
			strImageKey = "objectNodeAttachmentIcon";
		} 
		else if( isList()) 
		{
			strImageKey = "objectNodeListIcon";
		}
		else if( isDocnum()) 
		{
			strImageKey = "objectNodeDocnumIcon";
		}
		else if( isIndexed())
		{
			strImageKey = "objectNodeSuggestIcon";
		}
		else if( isHyperlink())
		{
			strImageKey = "objectNodeHyperlinkIcon";
		}
		else if( isReference())
		{
			strImageKey = "objectNodeDoclinkIcon";
		}
		else if( isLinkEntityIdentifer())
		{
			strImageKey = "objectNodeDoclinkIcon";
		}
		else if( hasChildren())
		{
			strImageKey = "objectNodeHaschildrenIcon";
		}
		else
		{
			strImageKey = "objectNodeNormalIcon";
		}
		return strImageKey;
	}

	/**
	 * Position of this node among the children of its parent, used for sorting
	 */
	public int getSortNumber()
	{
		// Root nodes, and nodes missing from their parent's child list, get Integer.MAX_VALUE so
		// they sort after every positioned sibling. For example, the third child of a parent
		// returns 2.
		int iRes = Integer.MAX_VALUE;
		if( m_Parent != null)
		{
			iRes = m_Parent.getChildren().indexOf( this);
			if( iRes == -1) 
			{
				iRes = Integer.MAX_VALUE;
			}
		}
		return iRes;
	}

	public Flow getFlow()
	{
		return m_Flow;
	}

	public void setFlow(Flow flow)
	{
		m_Flow = flow;
	}

	private void initTerm() 
	{
		// Uses the model without a null check, so this needs the model to still be reachable.
		m_MyTerm = getParentEDD().getDocDefDictManager().getTerm( this);
	}

	public IDocumentDefinition getDocumentDefinition() 
	{
		return m_MyDefinition;
	}

	public boolean isPrefixed()
	{
		boolean bRes = false;
		// getNamespacePrefix may clear a prefix the model can no longer resolve, so a node can
		// turn unprefixed here.
		if( getNamespacePrefix() != null && getNamespacePrefix().length() > 0) 
		{
			bRes = true;
		}
		return bRes;
	}

	public boolean isValidParentOf(  IEDDNode defNode)
	{
		boolean bRes = false;
		List<? extends IEDDNode> childDefs = getChildren();
		// Only nodes that appear in this node's child definitions count; the test uses the list's
		// equality, not the node's name.
		bRes = childDefs.contains( defNode);
		return bRes;
	}

	public boolean isValidParentOf(  IEDNode node) 
	{
		return isValidParentOf( node.getDefinition());
	}

	protected void initNode( IEDNode node)
	{
		// check if either the default value of the list or the defined default value should be a set
		if( node.isList())
		{
			String strDefault = "";
			List<ListItem> items = node.getDefinition().getListItems();
			if( items.size() > node.getDefaultItemIndex() && node.getDefaultItemIndex() >= 0) 
			{
				strDefault = items.get( node.getDefaultItemIndex()).getValue();
			}
			node.internalSetValue( strDefault);
		}
		else if( getDefaultValue() != null && getDefaultValue().length() > 0)
		{
			node.internalSetValue( getDefaultValue());
		}
	}

	public String getQName()
	{
		// Builds "prefix:local", or just the local name when there is no usable prefix. For
		// example, prefix "edp" and local name "created" give "edp:created".
		String strRes = "";
		if( isPrefixed())
		{
			strRes += getNamespacePrefix();
			strRes += ":";
		}
		strRes += getLocalName();
		return strRes;
	}

	public int getMin() 
	{
		return m_iMin;
	}

	public int getMax() 
	{
		return m_iMax;
	}

	public List<Integer> getAllowedLevels() 
	{
		return m_AllowedLevels;
	}

	public void setAllowedLevels( Vector<Integer> levels) 
	{
		// A null argument is ignored. An empty vector appends 0 to the current list, which
		// isAllowedLevel reads as "every level". A non-empty vector replaces the list by
		// reference, so later changes made by the caller to that vector show through here.
		if( levels != null) 
		{
			if( levels.size() == 0) 
			{
				m_AllowedLevels.add( 0);
			}
			else
			{
				m_AllowedLevels = levels;
			}
		}
	}
	
	public boolean isAllowedLevel( int level)
	{
		boolean bResult = false;
		// 0 works as a wildcard: [0] or [] allow any level, while [1, 3] allows only levels 1 and
		// 3.
		if( m_AllowedLevels.size() == 0 || m_AllowedLevels.contains( 0))
		{
			bResult = true;
		}
		else if( m_AllowedLevels.contains( level))
		{
			bResult = true;
		}
		return bResult;
	}

	public String getDefaultValue()
	{
		return m_strDefaultValue;
	}

	public void setDefaultValue( String strDefaultValue)
	{
		m_strDefaultValue = strDefaultValue;
	}

	public boolean isUsedInOutline() 
	{
		return m_bUseInOutline;
	}

	public void setUseInOutline( boolean bUseInOutline)
	{
		m_bUseInOutline = bUseInOutline;
	}

	public String getVisibilityPredicateName() 
	{
		return m_strVisibilityPredicateName;
	}

	public String getValueEditabilityPredicateName() 
	{
		return m_strValueEditabilityPredicateName;
	}

	public String getDeletabilityPredicateName() 
	{
		return m_strDeletabilityPredicateName;
	}

	public String getCreatabilityPredicateName() 
	{
		return m_strCreatabilityPredicateName;
	}

	public String getAttachAttachmentPredicateName()
	{
		return m_strAttachAttachmentPredicateName;
	}
	
	public String getReadExternalAttachmentPredicateName()
	{
		return m_strReadExternalAttachmentPredicateName;
	}
	
	public String getEditExternalAttachmentPredicateName()
	{
		return m_strEditExternalAttachmentPredicateName;
	}
	
	public int setVisibilityPredicateName( String strPredicateName, boolean bApplyForDescendants)
	{
		// Returns how many nodes were set, counting this one. DocDefReference children are neither
		// updated nor counted and are not descended into. For example, a node with two leaf
		// element children and one reference child returns 3 when bApplyForDescendants is true,
		// and 1 when it is false.
		m_strVisibilityPredicateName = strPredicateName;
		int iCounter = 1;
		if( bApplyForDescendants) 
		{
			List<? extends IEDDNode> children = getChildren();
			Iterator<? extends IEDDNode> childIterator = children.iterator();
			while( childIterator.hasNext())
			{
				IEDDNode curChildNode = childIterator.next();
				if( !(curChildNode instanceof DocDefReference))
				{
					iCounter += ((AbstractDocDefNode) curChildNode).setVisibilityPredicateName( strPredicateName, bApplyForDescendants);
				}
			}
		}
		return iCounter;
	}

	public int setValueEditabilityPredicateName( String strPredicateName, boolean bApplyForDescendants)
	{
		// Same recursion and counting as setVisibilityPredicateName.
		m_strValueEditabilityPredicateName = strPredicateName;
		int iCount = 1;
		if( bApplyForDescendants)
		{
			List<? extends IEDDNode> children = getChildren();
			Iterator<? extends IEDDNode> childIterator = children.iterator();
			while( childIterator.hasNext())
			{
				IEDDNode curChildNode = childIterator.next();
				if( !(curChildNode instanceof DocDefReference))
				{
					iCount += ((AbstractDocDefNode) curChildNode).setValueEditabilityPredicateName( strPredicateName, bApplyForDescendants);
				}
			}
		}
		return iCount;
	}

	public int setDeletabilityPredicateName( String strPredicateName, boolean bApplyForDescendants)
	{
		// Same recursion and counting as setVisibilityPredicateName.
		m_strDeletabilityPredicateName = strPredicateName;
		int iCount = 1;
		if( bApplyForDescendants)
		{
			List<? extends IEDDNode> children = getChildren();
			Iterator<? extends IEDDNode> childIterator = children.iterator();
			while( childIterator.hasNext())
			{
				IEDDNode curChildNode = childIterator.next();
				if( !(curChildNode instanceof DocDefReference))
				{
					iCount += ((AbstractDocDefNode) curChildNode).setDeletabilityPredicateName( strPredicateName, bApplyForDescendants);
				}
			}
		}
		return iCount;
	}

	public int setCreatabilityPredicateName( String strPredicateName, boolean bApplyForDescendants) 
	{
		// Same recursion and counting as setVisibilityPredicateName.
		m_strCreatabilityPredicateName = strPredicateName;
		int iCount = 1;
		if( bApplyForDescendants) 
		{
			List<? extends IEDDNode> children = getChildren();
			Iterator<? extends IEDDNode> childIterator = children.iterator();
			while( childIterator.hasNext()) 
			{
				IEDDNode curChildNode = childIterator.next();
				if( !(curChildNode instanceof DocDefReference))
				{
					iCount += ((AbstractDocDefNode) curChildNode).setCreatabilityPredicateName( strPredicateName, bApplyForDescendants);
				}
			}
		}
		return iCount;
	}

	public void setAttachAttachmentPredicateName(String strPredicateName, boolean bApplyForDescendants)
	{
		// Nothing is stored unless this node's data type has ATTACHMENT behaviour. During
		// recursion each child applies the same test to its own type, so a non-attachment child is
		// skipped together with its whole subtree.
		if( getDataType().getBehaviour() == Behaviour.ATTACHMENT)
		{
			m_strAttachAttachmentPredicateName = strPredicateName;
			if( bApplyForDescendants)
			{
				List<? extends IEDDNode> children = getChildren();
				Iterator<? extends IEDDNode> childIterator = children.iterator();
				while( childIterator.hasNext())
				{
					IEDDNode curChildNode = childIterator.next();
					if( !(curChildNode instanceof DocDefReference))
					{
						((AbstractDocDefNode) curChildNode).setAttachAttachmentPredicateName( strPredicateName, bApplyForDescendants);
					}
				}
			}
		}
	}
	
	public void setReadExternalAttachmentPredicateName(String strPredicateName, boolean bApplyForDescendants)
	{
		// Gated by ATTACHMENT behaviour, with the same recursion as
		// setAttachAttachmentPredicateName.
		if( getDataType().getBehaviour() == Behaviour.ATTACHMENT)
		{
			m_strReadExternalAttachmentPredicateName = strPredicateName;
			if( bApplyForDescendants)
			{
				List<? extends IEDDNode> children = getChildren();
				Iterator<? extends IEDDNode> childIterator = children.iterator();
				while( childIterator.hasNext())
				{
					IEDDNode curChildNode = childIterator.next();
					if( !(curChildNode instanceof DocDefReference))
					{
						((AbstractDocDefNode) curChildNode).setReadExternalAttachmentPredicateName( strPredicateName, bApplyForDescendants);
					}
				}
			}
		}
	}
	
	public void setEditExternalAttachmentPredicateName(String strPredicateName, boolean bApplyForDescendants)
	{
		// Gated by ATTACHMENT behaviour, with the same recursion as
		// setAttachAttachmentPredicateName.
		if( getDataType().getBehaviour() == Behaviour.ATTACHMENT)
		{
			m_strEditExternalAttachmentPredicateName = strPredicateName;
			if( bApplyForDescendants)
			{
				List<? extends IEDDNode> children = getChildren();
				Iterator<? extends IEDDNode> childIterator = children.iterator();
				while( childIterator.hasNext())
				{
					IEDDNode curChildNode = childIterator.next();
					if( !(curChildNode instanceof DocDefReference))
					{
						((AbstractDocDefNode) curChildNode).setEditExternalAttachmentPredicateName( strPredicateName, bApplyForDescendants);
					}
				}
			}
		}
	}

	@Override
	public boolean satisfiesVisibilityRestrictions(IEDNode node)
	{
		// if any direct or indirect ancestor of node is based on a DocDefTemplateReference, visibility is always given
		if( isTemplateReferenceDescendant( node)) 
		{
			return true;
		}
		// nodes representing system elements have no visibility
		if( isSystemNode())
		{
			return false;
		}
		// no predicate name means visible
		if( m_strVisibilityPredicateName == null || m_strVisibilityPredicateName.isEmpty())
		{
			return true;
		}
		// check visibility predicate
		 NamedPredicateWrapper predicateToTest = this.getParentEDD().getPredicateManager().getNamedPredicate( m_strVisibilityPredicateName);
		 // if PredicateToTest is null than the predicate name is not defined in the
		 // documentDefinition - that should never happen
		 if( predicateToTest == null)
		 {
			 return false;
		 }
		 else
		 {
			 // The predicate sees the service, the node's document, the node and its parent. A
			 // null node gives null for both document and parent.
			 return predicateToTest.test( new PredicateContext( this.getEdpService(), this.safeGetDocument( node), node, this.safeGetParent( node)));
		}
	}

	@Override
	public boolean satisfiesValueEditabilityRestrictions( IEDNode node)
	{
		// if any direct or indirect ancestor of node is based on a DocDefTemplateReference, the restriction is always satisfied
		if( isTemplateReferenceDescendant( node)) 
		{
			return true;
		}
		// no predicate name means editable
		if( m_strValueEditabilityPredicateName == null || m_strValueEditabilityPredicateName.isEmpty()) 
		{
			return true;
		}
		// check value editability predicate
		NamedPredicateWrapper predicateToTest = this.getParentEDD().getPredicateManager().getNamedPredicate( m_strValueEditabilityPredicateName);
		// if PredicateToTest is null than the predicate name is not defined in the
		// documentDefinition - that should never happen
		if( predicateToTest == null)
		{
			return false;
		}
		else
		{
			return predicateToTest.test( new PredicateContext( this.getEdpService(), this.safeGetDocument( node), node, this.safeGetParent( node)));
		}
	}

	@Override
	public boolean satisfiesDeletabilityRestrictions(IEDNode node)
	{		
		// if any direct or indirect ancestor of node is based on a DocDefTemplateReference, the restriction is always satisfied
		if( isTemplateReferenceDescendant( node)) 
		{
			return true;
		}
		// if no name for a deletability predicate is given then delete is always allowed
		if( m_strDeletabilityPredicateName == null || m_strDeletabilityPredicateName.isEmpty())
		{
			return true;
		}
		// check deletability predicate
		NamedPredicateWrapper predicateToTest = this.getParentEDD().getPredicateManager().getNamedPredicate( m_strDeletabilityPredicateName);
		// if PredicateToTest is null than the predicate name is not defined in the
		// documentDefinition - that should never happen
		if( predicateToTest == null)
		{
			return false;
		}
		else
		{
			return predicateToTest.test( new PredicateContext( this.getEdpService(), this.safeGetDocument( node), node, this.safeGetParent( node)));
		}
	}

	@Override
	public boolean satisfiesCreatabilityRestrictions( IEDPDocument doc, IEDNode parentNode)
	{
		// if any direct or indirect ancestor of node is based on a DocDefTemplateReference, the restriction is always satisfied
		if( isTemplateReferenceDescendant( parentNode)) 
		{
			return true;
		}
		// nodes representing system elements cannot be created
		if( isSystemNode())
		{
			return false;
		}
		// if no name for a creatability predicate is given then the creation of nodes of this type is always allowed
		if( m_strCreatabilityPredicateName == null || m_strCreatabilityPredicateName.isEmpty()) 
		{
			return true;
		}
		// check creatability predicate
		NamedPredicateWrapper predicateToTest = this.getParentEDD().getPredicateManager().getNamedPredicate( m_strCreatabilityPredicateName);
		// if PredicateToTest is null then the predicate name is not defined in the
		// documentDefinition - that should never happen
		if( predicateToTest == null) 
		{
			return false;
		}
		else
		{
			// predicate name should be the name of a document level predicate
			return predicateToTest.test( new PredicateContext( this.getEdpService(), doc, null, parentNode));
		}
	}

	@Override
	public boolean satisfiesAttachAttachmentRestrictions( IEDNode node)
	{
		// if any direct or indirect ancestor of node is based on a DocDefTemplateReference, the restriction is always satisfied
		if( isTemplateReferenceDescendant( node)) 
		{
			return true;
		}
		// Non-attachment types always fail this check, unless the template-reference ancestry
		// above already allowed it.
		if( this.getDataType().getBehaviour() != Behaviour.ATTACHMENT)
		{
			return false;
		}		
		if( m_strAttachAttachmentPredicateName == null || m_strAttachAttachmentPredicateName.isEmpty())
		{
			return true;
		}		
		NamedPredicateWrapper predicateToTest = this.getParentEDD().getPredicateManager().getNamedPredicate( m_strAttachAttachmentPredicateName);
		if( predicateToTest == null)
		{
			return false;
		}
		else
		{
			return predicateToTest.test( new PredicateContext( this.getEdpService(), this.safeGetDocument( node), node, this.safeGetParent( node)));
		}
	}
	
	@Override
	public boolean satisfiesReadExternalAttachmentRestrictions( IEDNode node)
	{
		// if any direct or indirect ancestor of node is based on a DocDefTemplateReference, the restriction is always satisfied
		if( isTemplateReferenceDescendant( node)) 
		{
			return true;
		}
		if( this.getDataType().getBehaviour() != Behaviour.ATTACHMENT)
		{
			return false;
		}		
		if( m_strReadExternalAttachmentPredicateName == null || m_strReadExternalAttachmentPredicateName.isEmpty())
		{
			return true;
		}
		NamedPredicateWrapper predicateToTest = this.getParentEDD().getPredicateManager().getNamedPredicate( m_strReadExternalAttachmentPredicateName);
		if( predicateToTest == null)
		{
			return false;
		}
		else
		{
			return predicateToTest.test( new PredicateContext( this.getEdpService(), this.safeGetDocument( node), node, this.safeGetParent( node)));
		}
	}
	
	@Override
	public boolean satisfiesEditExternalAttachmentRestrictions( IEDNode node)
	{
		// Editing requires the read restriction to pass first, so a node that fails read access
		// also fails edit access whatever its edit predicate says.
		if (!satisfiesReadExternalAttachmentRestrictions( node))
		{
			return false;
		}
		// if any direct or indirect ancestor of node is based on a DocDefTemplateReference, the restriction is always satisfied
		if( isTemplateReferenceDescendant( node)) 
		{
			return true;
		}
		if( this.getDataType().getBehaviour() != Behaviour.ATTACHMENT)
		{
			return false;
		}		
		if( m_strEditExternalAttachmentPredicateName == null || m_strEditExternalAttachmentPredicateName.isEmpty())
		{
			return true;
		}
		NamedPredicateWrapper predicateToTest = this.getParentEDD().getPredicateManager().getNamedPredicate( m_strEditExternalAttachmentPredicateName);
		if( predicateToTest == null)
		{
			return false;
		}
		else
		{
			return predicateToTest.test( new PredicateContext( this.getEdpService(), this.safeGetDocument( node), node, this.safeGetParent( node)));
		}
	}
		
	private boolean isSystemNode()
	{
		if( m_bIsSystemNode == null)
		{
			// Computed once per name. setLocalName and setNamespacePrefix reset the cache through
			// clearQNameDependantCaches.
			m_bIsSystemNode = SYSTEMNODE_QNAMES.contains( this.getQName());
		}
		return m_bIsSystemNode;
	}
		
	/**
	 * Null-tolerant helpers, so the PredicateContext can be built for a null node.
	 */
	private IEDNode safeGetParent( IEDNode node)
	{
		if( node != null)
		{
			return node.getParent();
		}
		else
		{
			return null;
		}
	}
	
	private IEDPDocument safeGetDocument( IEDNode node)
	{
		if( node != null)
		{
			return node.getDocument();
		}
		else
		{
			return null;
		}
	}

	public void addAllowedLevel( int iAllowedLevel) 
	{
		m_AllowedLevels.add( iAllowedLevel);
	}

	public void setDetailEditorID( String strDetailEditorID) 
	{
		m_strDetailEditorID = strDetailEditorID;
	}

	public String getDetailEditorID() 
	{
		return m_strDetailEditorID;
	}

	public DefaultAttachmentAction getDefaultAttachmentAction()
	{
		return m_attachmentDefaultAction;
	}
	
	public void setAttachmentDefaultAction( DefaultAttachmentAction defaultAction)
	{
		m_attachmentDefaultAction = defaultAction;
	}

	public int countAttachments() 
	{
		// Counts the same nodes that getAttachmentDefs collects: every attachment in the subtree
		// below this node, excluding this node.
		int iCounted = 0;
		List<? extends IEDDNode> children = getChildren();
		for( int i = 0; i < children.size(); i++)
		{
			IEDDNode curNode = children.get( i);
			if( curNode.isAttachment()) 
			{
				iCounted++;
			}
			iCounted += curNode.countAttachments();
		}
		return iCounted;
	}

	public String getNamespacePrefix()
	{
		// A prefix the model no longer maps to a namespace URI is cleared here permanently, not
		// just hidden. If the model is gone, the prefix is kept as it is.
		if( m_strNamespacePrefix != null) 
		{
			EDDModel defaultEDD = getParentEDD();
			if( defaultEDD != null && defaultEDD.getDocDefManager().getNamespaceURI( m_strNamespacePrefix) == null)
			{
				m_strNamespacePrefix = null;
			}
		}
		return m_strNamespacePrefix;
	}

	public String getUniqueKey() 
	{
		return getNamespacePrefix() + getLocalName();
	}

	public void setDataType( AbstractDataType dataType) 
	{
		if( dataType == null) 
		{
			// A null type falls back to plain text. This reads getParentEDD(), so it needs the
			// model to be reachable.
			dataType = new SimpleDataType( BaseType.TEXT.toString().toLowerCase(), getParentEDD().getDocDefDictManager());
		}
		m_DataType = dataType;
		// Attachment predicate names only make sense for attachment behaviour, so switching to
		// another type discards them.
		if( m_DataType.getBehaviour() != Behaviour.ATTACHMENT)
		{
			m_strAttachAttachmentPredicateName = null;
			m_strReadExternalAttachmentPredicateName = null;
			m_strEditExternalAttachmentPredicateName = null;
		}
	}

	public void setLocalName( String strLocalName) throws IllegalArgumentException
	{
		validateLocalName( strLocalName);
		m_strLocalName = strLocalName;
		clearQNameDependantCaches();
	}

	public void validateLocalName( String strLocalName) 
	{
		// matches() requires the whole name to fit XML_LOCALNAME_PATTERN, not just a prefix of it.
		Matcher localNameMatcher = XML_LOCALNAME_PATTERN.matcher( strLocalName);
		if( !localNameMatcher.matches())
		{
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_invalidlocalname", new Object[] {strLocalName}));
		}
	}

	public void setNamespacePrefix( String strNamespacePrefix)
	{
		m_strNamespacePrefix = strNamespacePrefix;
		clearQNameDependantCaches();
	}
	
	private void clearQNameDependantCaches()
	{
		// Only the cached system-node flag and the parent's child cache depend on the qualified
		// name, so both are reset here.
		m_bIsSystemNode = null;
		if( m_Parent != null)
		{
			m_Parent.clearChildCache();
		}
	}
	
	public void setMin( int iMin) 
	{
		// Only negative values are refused. The minimum is not compared against the current
		// maximum.
		if( iMin < 0) 
		{
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_invalidminvalue"));
		}
		m_iMin = iMin;
	}

	public void setMax( int iMax) 
	{
		// The maximum must be at least the current minimum, so when raising both values, call
		// setMin first only if the new minimum does not exceed the old maximum, and otherwise
		// setMax first. The re-check follows because a maximum of 1 decides whether a source may
		// serve its siblings.
		if( iMax < m_iMin) 
		{
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_invalidmaxvalue"));
		}
		m_iMax = iMax;
		arrangeAutodataLinks();
	}

	public boolean isUsedInTitle() 
	{
		return m_bUseInTitle;
	}

	public boolean isUsedInSummary()
	{
		return m_bUseInSummary;
	}

	public String[] getFileDialogPattern() 
	{
		// The data-type delegates below return a neutral value when no type is set: false for
		// flags, "" for strings, null for arrays, lists and the autonumber/index strings, and 0
		// for the default item index. The exceptions are isIDCreatedFromFilename, isHyperlink and
		// hasValue, which return true.
		String[] patterns = null;
		if( getDataType() != null) 
		{
			patterns = getDataType().getFileDialogPatterns();
		}
		return patterns;
	}

	public String[] getFileDialogDescription()
	{
		String[] descr = null;
		if( getDataType() != null) 
		{
			descr = getDataType().getFileDialogDescriptions();
		}
		return descr;
	}

	public void setUseInTitle( boolean bUseInTitle)
	{
		m_bUseInTitle = bUseInTitle;
	}

	public void setUseInSummary( boolean bUseInSummary)
	{
		m_bUseInSummary = bUseInSummary;
	}

	public boolean isAutonumbered() 
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isAutonumbered();
		}
		return bRes;
	}

	public String getAutonumber() 
	{
		String strRes = null;
		if( getDataType() != null) 
		{
			strRes = getDataType().getAutonumber();
		}
		return strRes;
	}

	public boolean isIndexed() 
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isIndexed();
		}
		return bRes;
	}

	public String getIndex() 
	{
		String strRes = null;
		if( getDataType() != null)
		{
			strRes = getDataType().getIndex();
		}
		return strRes;
	}

	public boolean isDocnum() 
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isDocnum();
		}
		return bRes;
	}

	public boolean isAttachment() 
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isAttachment();
		}
		return bRes;
	}

	public boolean isStatic() 
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			// A node counts as static when its data type does not allow the value to be edited.
			bRes = !getDataType().isValueEditable();
		}
		return bRes;
	}

	public String getStaticValue() 
	{
		String strRes = "";
		if( getDataType() != null) 
		{
			strRes = getDataType().getStaticValue();
		}
		return strRes;
	}

	public boolean isTimestamp() 
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isTimestamp();
		}
		return bRes;
	}

	public boolean isEntityIdentifier() 
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isEntityIdentifier();
		}
		return bRes;
	}

	public boolean isPrimaryEntityIdentifier() 
	{
		boolean bRes = false;
		AbstractDataType dataType = getDataType();
		if( dataType != null && dataType.isEntityIdentifier()) 
		{
			// The cast relies on isEntityIdentifier() meaning the type is an
			// EntityIdentifierDataType.
			bRes = ((EntityIdentifierDataType) dataType).getMode() == EntityIdentifierMode.PRIMARY;
		}
		return bRes;
	}

	public boolean isLinkEntityIdentifer() 
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isLinkEntityIdentifier();
		}
		return bRes;
	}

	public boolean isList()
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isList();
		}
		return bRes;
	}

	public List<ListItem> getListItems()
	{
		List<ListItem> items = null;
		if( getDataType() != null) 
		{
			items = getDataType().getListItems();
		}
		return items;
	}

	public int getDefaultItemIndex() 
	{
		int iRes = 0;
		if( getDataType() != null) 
		{
			iRes = getDataType().getDefaultItemIndex();
		}
		return iRes;
	}

	public boolean isIDCreatedFromFilename()
	{
		boolean bRes = true;
		if( getDataType() != null) 
		{
			bRes = getDataType().createIDByFileName();
		}
		return bRes;
	}

	public String getURLCharset() 
	{
		String strRes = "";
		if( getDataType() != null)
		{
			strRes = getDataType().getURLCharset();
		}
		return strRes;
	}

	public String getMatch()
	{
		String strRes = "";
		if( getDataType() != null)
		{
			strRes = getDataType().getMatch();
		}
		return strRes;
	}

	public String getSubstitute()
	{
		String strRes = "";
		if( getDataType() != null)
		{
			strRes = getDataType().getSubstitute();
		}
		return strRes;
	}

	public boolean isHyperlink()
	{
		boolean bRes = true;
		if( getDataType() != null)
		{
			bRes = getDataType().isHyperlink();
		}
		return bRes;
	}

	public String getGenerateMatch()
	{
		String strRes = "";
		if( getDataType() != null)
		{
			strRes = getDataType().getGenerateMatch();
		}
		return strRes;
	}

	public String getGenerateSubstitute()
	{
		String strRes = "";
		if( getDataType() != null)
		{
			strRes = getDataType().getGenerateSubstitute();
		}
		return strRes;
	}

	public String getAnalysisMatch()
	{
		String strRes = "";
		if( getDataType() != null)
		{
			strRes = getDataType().getAnalysisMatch();
		}
		return strRes;
	}

	public String getAnalysisSubstitute()
	{
		String strRes = "";
		if( getDataType() != null)
		{
			strRes = getDataType().getAnalysisSubstitute();
		}
		return strRes;
	}

	public HyperlinkInformation getHyperlinkInfo() 
	{
		HyperlinkInformation hInfo = null;
		if( isHyperlink()) 
		{
			// Any exception raised while collecting protocol, patterns or XPath is logged and
			// leads to a null result instead of propagating.
			try 
			{	
				String strProtocol = getDataType().getProtocol().toString();
				String strGeneratingMatch = getGenerateMatch();
				String strGeneratingSubstitute = getGenerateSubstitute();
				String strXPath = getXPath();
				hInfo = new HyperlinkInformation( strProtocol, strGeneratingMatch, strGeneratingSubstitute , strXPath);
			}
			catch( Exception e) 
			{
				AbstractDocDefNode.LOGGER.error( "The creation of HyperlinkInfos for this DocDefNode failed.", e);
			}
		}
		return hInfo;
	}

	public boolean isReference()
	{
		boolean bRes = false;
		if( getDataType() != null) 
		{
			bRes = getDataType().isReference();
		}
		return bRes;
	}

	public boolean isDocumentReference() 
	{
		// Always false at this level.
		return false;
	}

	public String getXPath()
	{
		return getXPathCore( false);
	}
	
	public String getExactXPath()
	{
		return getXPathCore( true);
	}
	
	private String getXPathCore( boolean bExactXPath)
	{
		String strXPath;
		if( bExactXPath)
		{
			// The exact form anchors at the document root with a single slash; the plain form uses
			// "//" and matches at any depth.
			strXPath = "/";	
		}
		else
		{
			strXPath = "//";
		}
		Vector<IEDDNode> path = getAbsolutePath();
		// The path is built leaf-first, so it is reversed to run root to leaf. For example, root
		// "doc", child "a" and attribute "id" give "//doc/a/@id", or "/doc/a/@id" in the exact
		// form.
		Collections.reverse( path);
		for( int i = 0; i < path.size(); i++) 
		{
			IEDDNode curNode = path.get( i);
			// Attribute steps are written with "@"; all other steps use the plain qualified name.
			if( curNode instanceof DocDefAttribute) 
			{
				strXPath += "@";
			}
			strXPath += curNode.getQName();
			if( i < path.size() - 1) 
			{
				strXPath += "/";
			}
		}
		return strXPath;
	}

	public boolean hasValue()
	{
		boolean bRes = true;
		if( getDataType() != null)
		{
			bRes = getDataType().hasValue();
		}
		return bRes;
	}

	@Override
	public void setAutoDataType( AutoDataType autoDataType)
	{
		// The linked source is dropped before the type is stored, so the old source still
		// unregisters this node. Any type other than SOURCE drops the detail query, and any type
		// other than TARGET drops the linked source.
		if( autoDataType!=AutoDataType.TARGET)
		{
			setLinkedSource( null);
		}
		m_AutoDataType = autoDataType;
		if( autoDataType!=AutoDataType.SOURCE)
		{
			setAutoDataDetailQuery( "");
		}
	}	

	public AutoDataType getAutoDataType() 
	{
		return m_AutoDataType;
	}

	@Override
	public boolean isAutoDataSource()
	{
		if( m_AutoDataType==AutoDataType.SOURCE) 
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isAutoDataTarget() 
	{
		if( m_AutoDataType==AutoDataType.TARGET) 
		{
			return true;
		}
		return false;
	}

	public void setAutoDataDetailQuery( String strDetailQuery) 
	{
		m_strAutoDataDetailQuery = strDetailQuery;
	}

	@Override
	public String getAutoDataDetailQuery()
	{
		return m_strAutoDataDetailQuery;
	}

	public void setHelpText( String strLangCode, String strHelpText) 
	{
		// Does nothing once the model has been garbage collected.
		EDDModel model = m_ParentEDD.get();
		if (model == null)
		{
			return;
		}
		model.getDocDefDictManager().getTerm( strLangCode, this).setHelpText( strHelpText);
	}

	public String getHelpText() 
	{
		EDDModel model = m_ParentEDD.get();
		if (model == null)
		{
			return null;
		}
		return model.getDocDefDictManager().getTerm( this).getHelpText();
	}

	public String getHelpText( String strLangCode) 
	{
		EDDModel model = m_ParentEDD.get();
		if (model == null)
		{
			return null;
		}
		return model.getDocDefDictManager().getTerm( strLangCode, this).getHelpText();
	}

	/*--------------------------------------------------------------------------------*/
	/* AutoData Stuff																  */
	/*--------------------------------------------------------------------------------*/

	private boolean hasLinkedSource() 
	{
		// Only a TARGET node reports a linked source, so a node whose type was already changed
		// away from TARGET no longer unregisters from its old source through setLinkedSource.
		if( isAutoDataTarget())
		{
			if( getLinkedSource() != null) return true;
		}
		return false;
	}

	public boolean hasLinkedTargets() 
	{
		return !m_LinkedTargets.isEmpty();
	}

	@Override
	public IEDDNode getLinkedSource() 
	{
		return m_LinkedSource;
	}

	@Override
	public void setLinkedSource( IEDDNode source) 
	{
		// Keeps both sides in step: the old source drops this node from its targets before the new
		// source adds it. Passing null just unlinks.
		if( hasLinkedSource()) 
		{
			getLinkedSource().removeLinkedTarget( this);
		}
		m_LinkedSource = source;
		if( source != null) 
		{
			source.addLinkedTarget( this);
		}
	}

	public void setLinkedSourceByQName( String strQName)
	{
		// The lookup only searches valid sources, which are empty unless this node is a TARGET.
		// The first source whose qualified name matches exactly wins, and no match leaves the
		// current link unchanged.
		Vector<IEDDNode> sources = getValidAutoDataSources();
		for( int i = 0; i<sources.size();i++)
		{
			IEDDNode current = sources.get( i);
			if( current.getQName().compareTo( strQName) == 0)
			{
				setLinkedSource( current);
				break;
			}
		}
	}

	public ExcerptMode getExcerptMode() 
	{
		return m_ExcerptMode;
	}

	public void setExcerptMode( ExcerptMode excerptMode)
	{
		m_ExcerptMode = excerptMode;
		// Any mode other than EXTRACT_NONE pulls the parent up from EXTRACT_NONE to EXTRACT_FIRST.
		// Because the parent goes through this same setter, the change climbs the tree: if parent
		// and grandparent are both EXTRACT_NONE, both end up EXTRACT_FIRST. A parent that already
		// has another mode is left alone.
		if( ExcerptMode.EXTRACT_NONE != excerptMode)
		{
			// the parent node must at least have the mode FIRST
			AbstractDocDefNode parent = (AbstractDocDefNode)getParent();
			if( parent != null && ExcerptMode.EXTRACT_NONE == parent.getExcerptMode())
			{
				parent.setExcerptMode( ExcerptMode.EXTRACT_FIRST);
				parent.setExcerptValue( false);
			}
		}
	}

	public boolean isExcerptValue() 
	{
		return m_bExcerptValue;
	}

	public void setExcerptValue( boolean bExcerptValue)
	{
		m_bExcerptValue = bExcerptValue;
	}

	public boolean isPrimaryIdentifierManualEditable() 
	{
		return m_bPrimaryIdentifierManualEditable;
	}

	public void setPrimaryIdentifierManualEditable( boolean bPrimaryIdentifierManualEditable) 
	{
		m_bPrimaryIdentifierManualEditable = bPrimaryIdentifierManualEditable;
	}

	public void addLinkedTarget( IEDDNode target) 
	{
		m_LinkedTargets.add( target);
	}

	public void removeLinkedTarget( IEDDNode target) 
	{
		m_LinkedTargets.remove( target);
	}

	private void arrangeAutodataLinks() 
	{
		// A node is only ever a source or a target, so only the matching side of its links is
		// re-checked.
		if( isAutoDataTarget()) 
		{
			this.arrangeTargetAutodataLink();
		} 
		else if( isAutoDataSource())
		{
			this.arrangeSourceAutodataLinks();
		}
	}

	private void arrangeSourceAutodataLinks() 
	{
		Vector<IEDDNode> validTargets = getValidAutoDataTargets();
		// Iterates over a copy because removeLinkedTarget changes m_LinkedTargets during the loop.
		IEDDNode[] linkedTargets = m_LinkedTargets.toArray( new IEDDNode[m_LinkedTargets.size()]);
		for( int i = 0; i < linkedTargets.length; i++) 
		{
			IEDDNode currentTarget = linkedTargets[i];
			if( !validTargets.contains( currentTarget)) 
			{
				removeLinkedTarget( currentTarget);
				// The target still counts as linked here, so setLinkedSource(null) calls
				// removeLinkedTarget on this node again, which finds nothing left to remove. The
				// target is then reset to NONE.
				currentTarget.setLinkedSource( null);
				currentTarget.setAutoDataType( AutoDataType.NONE);
			}
		}
	}

	private void arrangeTargetAutodataLink() 
	{
		// A link survives only while its source is still among the valid sources for this node's
		// current position.
		if( hasLinkedSource() && !getValidAutoDataSources().contains( getLinkedSource())) 
		{
			getLinkedSource().removeLinkedTarget( this);
			setLinkedSource( null);
			setAutoDataType( AutoDataType.NONE);
		}
	}

	private Vector<IEDDNode> getValidAutoDataTargets() 
	{
		Vector<IEDDNode> targetDefs = new Vector<IEDDNode>();
		if( isAutoDataSource()) 
		{
			// A source with a maximum of 1 serves every target in its parent's subtree, which
			// covers its siblings, their descendants and its own descendants. Any other source,
			// and a source without a parent, serves only its own descendants. A node that is not a
			// SOURCE has no valid targets.
			boolean bSiblingsAllowed = getMax() == 1;
			if( bSiblingsAllowed && getParent() != null)
			{
				targetDefs = getParent().getAutoDataTargetDefs();
			}
			else
			{
				targetDefs = getAutoDataTargetDefs();
			}
		}
		return targetDefs;
	}

	@Override
	public Vector<IEDDNode> getValidAutoDataSources() 
	{
		Vector<IEDDNode> sourceDefs = new Vector<IEDDNode>();
		if( isAutoDataTarget())
		{		
			// Candidate sources are every SOURCE ancestor, nearest first, followed by SOURCE
			// siblings whose maximum is 1. A node that is not a TARGET gets an empty list.
			IEDDNode currentAncestor = getParent();
			while( currentAncestor != null)
			{
				if( currentAncestor.isAutoDataSource()) 
				{
					sourceDefs.add( currentAncestor);
				}
				currentAncestor = currentAncestor.getParent();
			}
			if( getParent() != null) 
			{
				List<? extends IEDDNode> siblings = getParent().getChildren();
				for( int i = 0; i < siblings.size(); i++)
				{
					IEDDNode currentSibling = siblings.get( i);
					if( currentSibling.isAutoDataSource() && currentSibling.getMax() == 1)
					{
						sourceDefs.add( currentSibling);
					}
				}
			}
		}
		return sourceDefs;
	}

	@Override
	public Vector<IEDDNode> getAutoDataTargetDefs() 
	{
		// Depth-first walk listing every TARGET node below this one, each node before its
		// descendants.
		Vector<IEDDNode> targetDefs = new Vector<IEDDNode>();
		List<? extends IEDDNode> children = getChildren();
		Iterator<? extends IEDDNode> childIterator = children.iterator();
		while( childIterator.hasNext()) 
		{
			IEDDNode curNode = childIterator.next();
			if( curNode.isAutoDataTarget())
			{
				targetDefs.add( curNode);
			}
			targetDefs.addAll( curNode.getAutoDataTargetDefs());
		}
		return targetDefs;
	}

	public void markAsNew() 
	{
		EDDModel defaultEDD = getParentEDD();
		if( defaultEDD != null) 
		{
			// Listeners are notified before the flag is set, so isNew() still returns false while
			// they run.
			defaultEDD.notifyListener();
		}
		m_bIsNew = true;
	}

	public boolean isNew() 
	{
		return m_bIsNew;
	}

	@Override
	public boolean requiresServerSideValidation() 
	{
		// True only for indexed or reference types whose data type also reports a list data type
		// test.
		if( this.getDataType() != null && (this.isIndexed() || this.isReference()) && this.getDataType().hasListDataTypeTest()) 
		{
			return true;
		}
		return false;
	}

	@Override
	public IErrorInfo testValue(String strValue, IEDNode valueNode, Map<String,Boolean> controlledIndexValidationResults)
	{
		ErrorInfo errInfo = new ErrorInfo();
		if( getDataType() != null) 
		{
			// Base-type errors come first, and additional-restriction errors are appended to the
			// same ErrorInfo. Without a data type the result is an empty ErrorInfo.
			errInfo = getDataType().testValueForBaseType(strValue, valueNode);
			errInfo.addErrors( getDataType().testValueForAdditionalRestrictions(strValue, valueNode, controlledIndexValidationResults));
		}
		return errInfo;
	}

	public void insertAfter(List<AbstractDocDefNode> nodes)
	{
		IEDDNode parentNode = this.getParent();
		// A root node has no siblings, so nothing can be placed after it.
		if( parentNode == null)
		{
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertafter"));
		}
		List<? extends IEDDNode> siblings = parentNode.getChildren();
		int iIndex = siblings.indexOf( this);
		checkInsertAfter(nodes, siblings, iIndex);		
		// The parent is cast to DocDefElement, so insertion assumes parents are elements.
		insert(nodes, (DocDefElement)parentNode, InsertLocation.AFTER);
	}

	private void checkInsertAfter(List<AbstractDocDefNode> nodes, List<? extends IEDDNode> siblings, int iIndex)
	{
		// is a parentNode already
		for (AbstractDocDefNode node : nodes)
		{
			if (isInsertNodeAtAncestorOrSelf(node, this))
			{
				throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertafter"));
			}
		}
		
		// After an element or document reference only elements or references may follow;
		// attributes and any other kind are refused.
		if( this instanceof DocDefElement || this instanceof DocDefReference)
		{
			for (AbstractDocDefNode node : nodes)
			{
				if ((node instanceof DocDefAttribute) || !((node instanceof DocDefElement) || (node instanceof DocDefReference)))
				{
					// only elements or document references can follow an element or document reference
					throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertafter"));
				}
			}
		}
		else if( this instanceof DocDefAttribute)
		{
			for (AbstractDocDefNode node : nodes)
			{
				if ((node instanceof DocDefElement) || (node instanceof DocDefReference))
				{
					// elements or document references may only follow the last attribute
					if( iIndex < siblings.size()-1 && siblings.get( iIndex + 1) instanceof DocDefAttribute) 
					{
						throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertafter"));
					} 
				}
				else if (!(node instanceof DocDefAttribute))
				{
					throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertafter"));
				}
			}
		}
		else
		{
			// no other node kinds are supported
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertafter"));
		}
		
	}

	public boolean canInsertBefore(List<AbstractDocDefNode> nodes)
	{
		// Runs the same check as insertBefore without changing anything and turns a refusal into
		// false.
		try 
		{
			IEDDNode parentNode = getParent();
			if( parentNode == null)
			{
				return false;
			}
			List<? extends IEDDNode> siblings = parentNode.getChildren();
			int iIndex = siblings.indexOf( this);	
			checkInsertBefore(nodes, siblings, iIndex);
			return true;
		} catch (EDDRuntimeException e) 
		{
			return false;
		}
	}
	
	public boolean canInsertAfter(List<AbstractDocDefNode> nodes)
	{
		// Runs the same check as insertAfter without changing anything and turns a refusal into
		// false.
		try 
		{
			IEDDNode parentNode = getParent();
			if( parentNode == null)
			{
				return false;
			}
			List<? extends IEDDNode> siblings = parentNode.getChildren();
			int iIndex = siblings.indexOf( this);	
			checkInsertAfter(nodes, siblings, iIndex);
			return true;
		} catch (EDDRuntimeException e) 
		{
			return false;
		}
	}

	public boolean canInsertChildren( List<AbstractDocDefNode> childNodes)
	{
		// Runs the same check as insertChildren without changing anything and turns a refusal into
		// false.
		try 
		{
			checkInsertChildren(childNodes);
			return true;
		} catch (EDDRuntimeException e) 
		{
			return false;
		}
	}
	
	public void insertBefore(List<AbstractDocDefNode> nodes)
	{
		IEDDNode parentNode = this.getParent();
		if( parentNode == null)
		{
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertbefore"));
		}
		List<? extends IEDDNode> siblings = parentNode.getChildren();
		int iIndex = siblings.indexOf( this);
		checkInsertBefore(nodes, siblings, iIndex);	
		insert(nodes, (DocDefElement)parentNode, InsertLocation.BEFORE);
	}

	private void checkInsertBefore(List<AbstractDocDefNode> nodes, List<? extends IEDDNode> siblings, int iIndex)
	{
		// is a parentNode already
		for (AbstractDocDefNode node : nodes)
		{
			if (isInsertNodeAtAncestorOrSelf(node, this))
			{
				throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertbefore"));
			}
		}
		
		if( this instanceof DocDefElement || this instanceof DocDefReference)
		{
			
			for (AbstractDocDefNode node : nodes)
			{
				// an attribute can only be inserted before an element or document reference that directly follows an attribute
				if (node instanceof DocDefAttribute)
				{
					// With iIndex 0 there is no previous sibling and an attribute may be inserted.
					// Otherwise the previous sibling must be an attribute, which keeps the
					// attributes together at the front of the children.
					if( iIndex > 0) 
					{
						IEDDNode previousSibling = siblings.get( iIndex - 1);
						if( previousSibling instanceof DocDefElement || previousSibling instanceof DocDefReference || !(previousSibling instanceof DocDefAttribute))
						{
							throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertbefore"));
						}
					}
				}
				else if (!(node instanceof DocDefElement || node instanceof DocDefReference))
				{
					throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertbefore"));
				}
			}
		}
		else if( this instanceof DocDefAttribute)
		{
			// this is an attribute, so the inserted nodes must be attributes as well
			for (AbstractDocDefNode node : nodes)
			{
				if (!(node instanceof DocDefAttribute))
				{
					throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertbefore"));
				}
			}
		}
		else
		{
			// no other node kinds are supported
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertbefore"));
		}
	}

	public void insertChildren(List<AbstractDocDefNode> childNodes)
	{
		// The check runs before anything moves, so a refused list leaves every node where it was.
		checkInsertChildren( childNodes);
		insert(childNodes, (DocDefElement)this, InsertLocation.ON);
	}

	private void checkInsertChildren(List<AbstractDocDefNode> childNodes)
	{
		// Children can only be inserted below a non-root node.
		if (this.getParent() == null)
		{
			// Do not insert at root level
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsert"));
		}

		// is a parentNode already
		for (AbstractDocDefNode node : childNodes)
		{
			if (isInsertNodeAtAncestorOrSelf(node, this))
			{
				throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsertafter"));
			}
		}
		
		// A document reference or attribute cannot hold children unless it is also a
		// DocDefElement.
		if( (this instanceof DocDefReference || this instanceof DocDefAttribute) && !(this instanceof DocDefElement))
		{
			// Do not insert at a document reference or an attribute
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsert"));
		}

		//check reference
		for( AbstractDocDefNode childNode:childNodes)
		{
			// getParent() is already known to be non-null here, so every template reference in the
			// list is refused.
			if(( childNode instanceof DocDefTemplateReference) && this.getParent() != null)
			{
				// reference only on root level
				throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsert"));
			}
		}
	}

	private boolean isInsertNodeAtAncestorOrSelf(AbstractDocDefNode sourceNode, IEDDNode targetNode) 
	{
		// Walks up from the target through its parents, comparing each one with the moving node
		// using equals.
		if (sourceNode.equals(targetNode))
		{
			return true;
		}
		IEDDNode parentNode = targetNode.getParent();
		if( parentNode == null)
		{
			return false;
		}
		return isInsertNodeAtAncestorOrSelf(sourceNode, parentNode);
	}

	private void insert(List<AbstractDocDefNode> childNodes, DocDefElement targetParentNode, InsertLocation location)
	{
		// addChild takes template references only on a top-level element, so any other target
		// refuses them before a node is removed from its source and lost.
		for (AbstractDocDefNode node : childNodes)
		{
			if (node instanceof DocDefTemplateReference && targetParentNode.getParent() != null)
			{
				throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText("abstractdocdefnode_cannotinsert"));
			}
		}
		// remove from source
		Iterator<AbstractDocDefNode>childNodesIterator = childNodes.iterator();
		while( childNodesIterator.hasNext()) 
		{
			AbstractDocDefNode node = childNodesIterator.next();
			// Nodes are detached from their old parents first. That way the anchor index below is
			// read from the target's children after any of the moved nodes have already left.
			DocDefElement sourceParentNode = (DocDefElement) node.getParent();
			sourceParentNode.removeChild( node);
		}
			
		// For ON, this is not used. For BEFORE, the first node takes this node's own position and
		// pushes it down, and AFTER starts one past it. For example, with children [A, B, C] and
		// this being B at index 1, inserting X and Y after B aims X at index 2 and Y at index 3,
		// giving [A, B, X, Y, C].
		int iIndex = targetParentNode.getChildren().indexOf( this);
		Integer intFixIndex;
		switch (location)
		{
		case BEFORE:
			intFixIndex = (iIndex == 0)?0:iIndex;
			break;
		case AFTER:
			intFixIndex = iIndex + 1;
			break;
		default:
			intFixIndex = null;
			break;
		}	
		
		for (AbstractDocDefNode node : childNodes) 
		{
			// insert
			if (targetParentNode.addChild( node)) 
			{
				// Re-parenting also re-checks the node's autodata links for its new position. This
				// is skipped when addChild reports that nothing was added.
				node.changeParent( targetParentNode);
			}
			if( intFixIndex != null)
			{
				// receive the current index of the node
				int iFixIndex = targetParentNode.getChildren().indexOf( node);
				// do corrections when the index of the node is different
				while( iFixIndex != intFixIndex) 
				{
					// Moves the node up one step at a time until it sits at the wanted index.
					targetParentNode.moveNodeUp( node);
					iFixIndex = targetParentNode.getChildren().indexOf( node);
				}
				// the next node goes right behind this one, keeping the given order
				intFixIndex = intFixIndex + 1;
			}
		}	
	}
	
	private boolean isTemplateReferenceDescendant( IEDNode node)
	{
		if( node == null)
		{
			return false;
		}
		IEDNode curNode = node;
		// The node itself is tested too, not only its ancestors, so a template reference node also
		// counts as its own descendant.
		do
		{
			if( curNode.isTemplateReference())
			{
				return true;
			}
			curNode = curNode.getParent();
		} while( curNode != null);
		return false;
	}

}
