/*
 * Implements a document tree node whose structure, rules and flags come from a definition node,
 * while the node itself holds a string value, its children, weak links to its parent and owning
 * document, and a lazily created map of extra properties (attachment URL, edit flag, media
 * metadata, validation state). Children are kept ordered by their definition's sort number, except
 * during a document mass operation, when they are appended and can be reordered later with
 * sortChildren. Adding or removing children, or changing a value, clears cached counts on this
 * node and every ancestor and reports the change to the owning document. Validation walks the tree
 * depth-first, and each parent copies its failing children's errors into its own error info.
 * Relative and absolute slash-separated paths of qualified names, "." and ".." are resolved
 * against the tree.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListItem;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.definition.model.Flow;
import com.prironix.edp.commons.edd.document.autodata.AutoDataDirector;
import com.prironix.edp.commons.edd.document.filter.DefinitionNodeFilter;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.filter.IPredefinedNodeFilters;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractDocNode implements IEDNode {
	
	/**
	 * Validation state of the current value, stored under PROPERTY_VALUESTATE; a missing entry
	 * reads as vsUnknown, and every value change resets it to vsUnknown so the value must be
	 * validated again.
	 */
	private enum ValueState {vsUnknown, vsOK, vsNIL};
	
	/**
	 * Keys into m_AdditionalProperties; each getter checks the stored object's type, so a missing
	 * or wrongly typed entry reads as null or false.
	 */
	protected static final String PROPERTY_ATTACHMENT = "att";
	protected static final String PROPERTY_ATTACHMENT_EDITED = "att_edited";
	protected static final String PROPERTY_MEDIAMETA = "mediameta";
	protected static final String PROPERTY_VALUESTATE = "vState";
	
	protected static final int DISPLAYTEXT_MAXLENGTH = 1000;
	
	/**
	 * Marks m_iVisibleDescendantsCount as not yet computed; getVisibleDescendantsCount tests for
	 * the same value, -1.
	 */
	protected static final int DESCENDANTS_COUNT_UNKNOWN = -1;
	
	/**
	 * Placeholders substituted by replaceURLVariables; SID and Value are URL-encoded on insertion,
	 * while BaseURL and Path are inserted as they are.
	 */
	protected static final String URLVARIABLE_SID = "${SID}";
	protected static final String URLVARIABLE_SERVERBASEURL = "${BaseURL}";
	protected static final String URLVARIABLE_SERVERPATH = "${Path}";
	protected static final String URLVARIABLE_NODEVALUE = "${Value}";
	
	/**
	 * Shared by every node that has no children, so callers must not add to a child list obtained
	 * through internalGetChildElements.
	 */
	private static final List<IEDNode> EMPTY_CHILDREN = new ArrayList<IEDNode>();
	/**
	 * Stateless, so a single instance serves every sortChildren call.
	 */
	private static final Comparator<IEDNode> COMPARATOR_CHILDREN = new ChildComparator();
	
	/**
	 * Never null; the constructor rejects a null definition.
	 */
	protected IEDDNode m_MyDefinition;
	/**
	 * Created on the first added child; null means no children yet.
	 */
	protected List<IEDNode> m_Children = null;
	
	/**
	 * Weak references, so get() returns null when null was passed in or the referent has been
	 * collected; most callers check for null before use.
	 */
	protected WeakReference<IEDPDocument> m_MyDocument;
	protected WeakReference<IEDNode> m_Parent;
	
	/**
	 * Filled by validate; cleared at the start of each validate call, so it only reflects the
	 * latest run.
	 */
	protected IErrorInfo m_ErrorInfo;
	
	protected Map<String, Object> m_AdditionalProperties = null;
	
	/**
	 * Starts as "" so internalSetValue can compare against it without a null check.
	 */
	protected String m_strValue;
	
	protected int m_iVisibleDescendantsCount = DESCENDANTS_COUNT_UNKNOWN;

	/**
	 * Per-definition child counts cached by countChildsOfType: m_ChildrenCount counts every child
	 * and is cleared only by child changes, while m_NonEmptyChildrenCount counts only
	 * value-bearing children and is also cleared by value changes.
	 */
	protected Map<IEDDNode, Integer> m_ChildrenCount = null;
	protected Map<IEDDNode, Integer> m_NonEmptyChildrenCount = null;

	public AbstractDocNode(final IEDDNode definition, final IEDPDocument myDocument, final IEDNode parent) {
		super();
		if(definition == null) {
			throw (new IllegalArgumentException("Empty definition not allowed"));
		}
		this.m_MyDefinition = definition;
		this.m_Parent = new WeakReference<IEDNode>(parent);
		this.m_MyDocument = new WeakReference<IEDPDocument>(myDocument);
		this.m_ErrorInfo = new ErrorInfo();
		this.m_strValue = "";
	}

	/**
	 * When the definition allows no children, the child is not stored, yet caches are still
	 * cleared and a change is still reported.
	 */
	@Override
	public void addChild(final IEDNode child) {
		if(this.getDefinition().hasChildren()) {
			add(child);
		}
		this.clearChildDependantCachedValues();
		this.notifyChange();
	}

	/**
	 * Skips both the hasChildren check and sort-number placement; the child lands exactly at
	 * iIndex.
	 */
	@Override
	public void addChild(final IEDNode child, final int iIndex) {
		add(child, iIndex);
		this.clearChildDependantCachedValues();
		this.notifyChange();
	}
	
	/**
	 * During a mass operation children are appended unsorted to avoid a scan per insertion;
	 * sortChildren can restore the order afterwards.
	 */
	private void add(final IEDNode child) {
		final IEDPDocument document = this.getDocument();
		if (document != null && document.isMassOperationRunning()) {
			bulkAddCore(child);
		}
		else {
			addCore(child);
		}
	}

	private void bulkAddCore(final IEDNode child) {
		if (this.m_Children == null) {
			this.m_Children = new ArrayList<IEDNode>();
		}
		m_Children.add(child);
	}

	/**
	 * Inserts before the first child whose sort number is strictly greater, so equal numbers keep
	 * insertion order. Example with sort numbers [1,3,3,5]: a new 3 goes to index 3 before the 5,
	 * a new 0 to index 0, and a new 9 is appended when the loop reaches the last child.
	 */
	private void addCore(final IEDNode child) {
		final int iSortNumber = child.getDefinition().getSortNumber();
		if(this.m_Children == null) {
			this.m_Children = new ArrayList<IEDNode>();
		}
		if(this.m_Children.size() == 0) {
			m_Children.add(child);
			return;
		}
		else {
			for(int i = 0; i < m_Children.size(); i++) {
				int iCompareNumber = this.m_Children.get(i).getDefinition().getSortNumber();
				if(iSortNumber < iCompareNumber) {
					this.m_Children.add(i, child);
					return;
				}
				else {
					if(i == (m_Children.size() - 1)) {
						m_Children.add(child);
						return;
					}
					else 
						continue;
				}
			}
		}
	}
	
	/**
	 * The index is ignored for an empty list; otherwise an index larger than the list size makes
	 * List.add throw IndexOutOfBoundsException.
	 */
	private void add(final IEDNode child, int iIndex) {
		if(this.m_Children == null) {
			this.m_Children = new ArrayList<IEDNode>();
		}
		if(m_Children.size() == 0) {
			m_Children.add(child);
		}
		else {
			m_Children.add(iIndex, child);
		}
	}

	/**
	 * Collections.sort is stable, so children with equal sort numbers keep their relative order;
	 * the recursion casts each child to AbstractDocNode, so any other child type throws
	 * ClassCastException.
	 */
	public void sortChildren() {
		if(this.m_Children != null) {
			Collections.sort(m_Children, COMPARATOR_CHILDREN);
			for(final Iterator<IEDNode> curChildIt = this.m_Children.iterator(); curChildIt.hasNext();) {
				final AbstractDocNode curChild = (AbstractDocNode)curChildIt.next();
				curChild.sortChildren();
			}	
		}
		else {
			return;
		}
	}
	
	/**
	 * Static definitions always yield the definition's static value, whatever has been stored in
	 * m_strValue.
	 */
	@Override
	public String getValue() {
		String strRes = "";
		if(!(m_MyDefinition.isStatic())) {
			strRes = this.m_strValue;
		}
		else {
			strRes = this.getDefinition().getStaticValue();
		}
		return strRes;
	}

	/**
	 * Bypasses the editability check that setValue applies. Docnum values are trimmed; attachment
	 * values have every character other than ASCII letters, digits, German umlauts, ß, '#', '.'
	 * and '-' replaced by '_', e.g. "my file(1).pdf" becomes "my_file_1_.pdf". Change handling
	 * runs only when the stored text actually differs.
	 */
	@Override
	public void internalSetValue(final String strValue) {
		String strNewValue = strValue;
		if (isDocnum()) {
			strNewValue = strNewValue.trim();
		}
		if (isAttachment()) {
			strNewValue = strNewValue.replaceAll("[^A-Za-z0-9ÄÖÜäöüß#\\.-]", "_");
		}
		final boolean bChanged = this.m_strValue.compareTo(strNewValue) != 0;
		this.m_strValue = strNewValue;
		// valueChanged runs before notifyChange so listeners already see refreshed media metadata,
		// reset validation state and cleared caches.
		if (bChanged) {
			this.valueChanged();
			this.notifyChange();
		}
	}

	/**
	 * Silently ignores the call when the node is static or its editability restrictions fail.
	 */
	@Override
	public void setValue(final String strValue) {
		if (!this.isValueEditable()) {
			return;
		}
		internalSetValue(strValue);
	}

	@Override
	public int internalGetChildCount() {
		return internalGetChildElements().size();
	}

	/**
	 * Sums the visible children and, recursively, their visible descendants, then caches the total
	 * until a cache clear; e.g. two visible children with three visible descendants each give 2 +
	 * 6 = 8.
	 */
	@Override
	public int getVisibleDescendantsCount() {
		if (this.m_iVisibleDescendantsCount == -1) {
			final List<IEDNode> visibleChildren = this.getVisibleChildElements();
			m_iVisibleDescendantsCount = visibleChildren.size();
			for (final Iterator<IEDNode> curNodeIt = visibleChildren.iterator(); curNodeIt.hasNext();) {
				IEDNode curNode = curNodeIt.next();
				m_iVisibleDescendantsCount += curNode.getVisibleDescendantsCount();
			}
		}
		return m_iVisibleDescendantsCount;
	}

	/**
	 * A leaf has depth 0 and each level of children adds one: a node whose only child has a leaf
	 * child returns 2.
	 */
	@Override
	public int getDepths(final boolean bVisibleOnly) {
		int iDepths = 0;
		List<IEDNode> children = null;
		if (bVisibleOnly) {
			children = getVisibleChildElements();
		}
		else {
			children = internalGetChildElements();
		}
		boolean bHasChildren = false;
		for (final Iterator<IEDNode> curNodeIt = children.iterator(); curNodeIt.hasNext();) {
			IEDNode curNode = curNodeIt.next();
			bHasChildren = true;
			int iCurChildDepths = curNode.getDepths(bVisibleOnly);
			if (iCurChildDepths > iDepths) {
				iDepths = iCurChildDepths;
			}
		}
		if (bHasChildren) {
			iDepths++;
		}
		return iDepths;
	}

	/**
	 * Ancestors' counts include this subtree, so the reset is propagated up to the root.
	 */
	@Override
	public void clearChildDependantCachedValues() {
		this.m_iVisibleDescendantsCount = DESCENDANTS_COUNT_UNKNOWN;
		this.m_ChildrenCount = null;
		this.m_NonEmptyChildrenCount = null;
		final IEDNode parent = this.getParent();
		if (parent != null) {
			parent.clearChildDependantCachedValues();
		}
	}

	/**
	 * Total child counts do not depend on values, so m_ChildrenCount survives here; only the
	 * value-dependent caches are reset on this node and all ancestors.
	 */
	@Override
	public void clearValueDependantCachedValues() {
		this.m_iVisibleDescendantsCount = DESCENDANTS_COUNT_UNKNOWN;
		this.m_NonEmptyChildrenCount = null;
		final IEDNode parent = this.getParent();
		if (parent != null) {
			parent.clearValueDependantCachedValues();
		}
	}

	@Override
	public IEDNode getParent() {
		return this.m_Parent.get();
	}
	
	/**
	 * Walks upward and returns the nearest node (possibly this one) whose definition is a document
	 * reference, or the topmost ancestor when none is found.
	 */
	@Override
	public IEDNode getBlockRoot() {
		IEDNode curNode = this;
		while (curNode != null) {
			if (curNode.isDocumentReference()) {
				return curNode;
			}
			IEDNode parent = curNode.getParent();
			if (parent == null) {
				return curNode;
			}
			curNode = parent;
		}
		return null;
	}
	
	/**
	 * Joins display values of visible, summary-flagged children that have a value; the comma is
	 * added only once the summary already holds text, so children A (empty), B "x" and C "y" give
	 * "x, y".
	 */
	@Override
	public String getSummary() {
		String strSummary = "";
		List<IEDNode> children = getVisibleChildElements();
		for (int i = 0; i < children.size(); i++) {
			IEDNode curNode = children.get(i);
			if (curNode.isUsedInSummary()) {
				if (curNode.hasValue()) {
					if (i > 0 && strSummary.trim().length() > 0) {
						strSummary += ", ";
					}
					strSummary += curNode.getDisplayValue();
				}
			}
		}
		return strSummary;
	}
	
	/**
	 * Ordered from this node up to the root, root last; getAbsolutePathAsString walks it
	 * backwards.
	 */
	@Override
	public List<IEDNode> getAbsolutePath() {
		List<IEDNode> nodeList = new ArrayList<IEDNode>();
		IEDNode curNode = this;
		while(curNode != null) {
			nodeList.add(curNode);
			curNode = curNode.getParent();
		}
		return nodeList;
	}
	
	/**
	 * Returns root-first pairs of each ancestor and its position among its parent's children of
	 * the same definition; the root gets 0. For a field inside the second section under the root
	 * the result is (root,0), (section,1), (field,0).
	 */
	@Override
	public List<Pair<IEDNode, Integer>> getRepeateableElementAwareAbsolutePath() {
		List<Pair<IEDNode, Integer>> nodeList = new ArrayList<Pair<IEDNode, Integer>>();
		IEDNode currentNode = this;
		//As long as there is a next node
		while(currentNode != null){
			IEDNode parent = currentNode.getParent();
			if(parent == null) {
				// If there isn't a parent add the current node to the list and stop
				nodeList.add(new Pair<IEDNode, Integer>(currentNode, 0));
				currentNode = null;
				continue;
			}
			
			// get all children with the definition of the current node
			List<IEDNode> parentsChildrenWithSameDefinition = parent.getChildrenByDef(currentNode.getDefinition());
			int i = 0;
			// determine the index of the current node
			for(IEDNode curChildNode : parentsChildrenWithSameDefinition) {
				if(curChildNode == currentNode) {
					// if the index (position) of the node was determined, add it to the list and continue
					nodeList.add(new Pair<IEDNode, Integer>(curChildNode, i));
					currentNode = parent;
					break;
				} else {
					i++;
				}
			}
			if(currentNode != parent) {
				// the node is no longer among its parent's children, so the path ends here
				break;
			}
		}	
		// Nodes were collected from this node upward, so reversing puts the root first.
		Collections.reverse(nodeList);
		return nodeList;
	}
	
	/**
	 * Builds the path from display labels, root first; labels Root, Sec and Field give
	 * "/Root/Sec/Field".
	 */
	@Override
	public String getAbsolutePathAsString() {
		String strPath = "/";
		List<IEDNode> path = this.getAbsolutePath();
		for(int i = path.size() - 1; i >= 0; i--) {
			strPath += path.get(i).getDisplayLabel();
			if(i != 0) {
				strPath += "/";
			}
		}
		return strPath;
	}
	
	@Override
	public IEDPDocument getDocument() {
		return this.m_MyDocument.get();
	}

	/**
	 * "#" is the value that marks an unfilled node inside a template reference; checkValue skips
	 * value checks for such nodes.
	 */
	@Override
	public boolean isEmptyTemplateNode() {
		if (getValue().equals("#") && this.isTemplateReferenceDescendant()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null rather than an empty list when the definition has no children, so callers must
	 * check for null as isUsedInOutline does.
	 */
	@Override
	public List<? extends IEDDNode> getChildDefinitions() {
		if (this.getDefinition().hasChildren()) {
			return this.getDefinition().getChildren();
		}
		return null;
	}

	@Override
	public String getIconKey() {
		return getDefinition().getIconKey();
	}

	/**
	 * Picks the first attachment node in depth-first pre-order, or null when there is none.
	 */
	@Override
	public IEDNode getPresentableDescendant() {
		List<IEDNode> attachmentDescendants = getAttachmentElements();
		if (!attachmentDescendants.isEmpty()) {
			return attachmentDescendants.get(0);
		}
		return null;
	}

	@Override
	public Flow getFlow() {
		return getDefinition().getFlow();
	}

	/**
	 * A stored child list is ignored when the definition does not allow children.
	 */
	@Override
	public List<IEDNode> internalGetChildElements() {
		if(this.getDefinition().hasChildren()) {
			if(this.m_Children != null){
				return this.m_Children;
			}
		}
		return EMPTY_CHILDREN;
	}
	
	@Override
	public boolean internalHasChildren() {
		if (internalGetChildElements().size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public List<IEDNode> getVisibleChildElements() {
		return internalGetChildren(IPredefinedNodeFilters.VISIBLE_FILTER);
	}

	@Override
	public List<IEDNode> getVisibleDescendants() {
		return internalGetDescendants(IPredefinedNodeFilters.VISIBLE_FILTER);
	}

	@Override
	public boolean hasVisibleChildren() {
		return !getVisibleChildElements().isEmpty();
	}

	/**
	 * Pre-order: each child is followed by all of its own descendants before the next sibling.
	 */
	@Override
	public List<IEDNode> internalGetDescendants() {
		List<IEDNode> descendants = new ArrayList<IEDNode>();
		List<IEDNode> children = this.internalGetChildElements();
		for (final Iterator<IEDNode> curChildIt = children.iterator(); curChildIt.hasNext();) {
			IEDNode curNode = curChildIt.next();
			descendants.add(curNode);
			descendants.addAll(curNode.internalGetDescendants());
		}
		return descendants;
	}

	@Override
	public IEDDNode getDefinition() {
		return m_MyDefinition;
	}

	/**
	 * iScope is a bit mask: 1 tests label and display label, 2 the qualified name, 4 the raw value
	 * and 8 the display value; e.g. 5 tests labels, then value. Matcher.find accepts a match
	 * anywhere in the text, and the first hit returns true.
	 */
	@Override
	public boolean matchesPattern(final Pattern p, final int iScope) {
		// label scope
		if ((iScope & 1) != 0) {
			final Matcher mLabel = p.matcher(getLabel());
			if(mLabel.find()) {
				return true;
			}
			final Matcher mDisplayLabel = p.matcher(getDisplayLabel());
			if(mDisplayLabel.find()) {
				return true;
			}
		}
		// qualified name scope
		if ((iScope & 2) != 0) {
			final Matcher mQName = p.matcher(getQName());
			if(mQName.find()) {
				return true;
			}
		}
		// value scope
		if ((iScope & 4) != 0) {
			final Matcher mValue = p.matcher(getValue());
			if(mValue.find()) {
				return true;
			}
		}
		// display value scope
		if ((iScope & 8) != 0) {
			final Matcher mDisplayValue = p.matcher(getDisplayValue());
			if(mDisplayValue.find()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public List<IEDNode> getOutlineChildren(boolean bContainer) {
		if (bContainer) {
			return internalGetChildren(IPredefinedNodeFilters.OUTLINE_FILTER_WITHCONTAINER);
		}
		return internalGetChildren(IPredefinedNodeFilters.OUTLINE_FILTER);
	}

	@Override
	public List<IEDNode> getOutlineDescendants(boolean bContainer) {
		if (bContainer) {
			return internalGetDescendants(IPredefinedNodeFilters.OUTLINE_FILTER_WITHCONTAINER);
		}
		return internalGetDescendants(IPredefinedNodeFilters.OUTLINE_FILTER);
	}

	@Override
	public boolean hasOutlineContainerChildren(boolean bContainer) {
		return !getOutlineChildren(bContainer).isEmpty();
	}
	
	public boolean satisfiesVisibilityRestrictions() {
		return getDefinition().satisfiesVisibilityRestrictions(this);
	}
	
	public boolean satisfiesValueEditabilityRestrictions() {
		return getDefinition().satisfiesValueEditabilityRestrictions(this);
	}
	
	public boolean satisfiesDeletabilityRestrictions() {
		return getDefinition().satisfiesDeletabilityRestrictions(this);
	}
	
	public boolean satisfiesAttachAttachmentRestrictions() {
		return getDefinition().satisfiesAttachAttachmentRestrictions(this);
	}
	
	public boolean satisfiesReadExternalAttachmentRestrictions() {
		return getDefinition().satisfiesReadExternalAttachmentRestrictions(this);
	}
	
	public boolean satisfiesEditExternalAttachmentRestrictions() {
		return getDefinition().satisfiesEditExternalAttachmentRestrictions(this);
	}

	@Override
	public boolean isVisible() {
		return satisfiesVisibilityRestrictions();
	}

	/**
	 * Static nodes are never editable, whatever their restrictions say.
	 */
	@Override
	public boolean isValueEditable() {
		if (getDefinition().isStatic()) {
			return false;
		}
		if (!satisfiesValueEditabilityRestrictions()) {
			return false;
		}
		return true;
	}

	/**
	 * The root is never deletable. Outside template references a node also cannot be deleted while
	 * its parent holds no more nodes of its definition than the minimum; with min 1 and a single
	 * such child, deletion is refused.
	 */
	@Override
	public boolean isDeletable() {
		if (this.getParent() == null) {
			return false;
		}
		if (!isTemplateReferenceDescendant()) {
			final int iCount = this.getParent().countChildsOfType(this, true);
			final IEDDNode curDef = this.getDefinition();
			if (iCount <= curDef.getMin()) {
				return false;
			}
		}
		if (!satisfiesDeletabilityRestrictions()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Static nodes never accept attachments.
	 */
	@Override
	public boolean canAttachAttachment() {
		if (getDefinition().isStatic()) {
			return false;
		}
		if (!satisfiesAttachAttachmentRestrictions()) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean canReadExternalAttachment() {
		if (!satisfiesReadExternalAttachmentRestrictions()) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean canEditExternalAttachment() {
		if (!satisfiesEditExternalAttachmentRestrictions()) {
			return false;
		}
		return true;
	}
	
	@Override
	public String getLabel() {
		return this.getDefinition().getLabel();
	}
	
	@Override
	public String getDescription() {
		return this.getDefinition().getDescription();
	}
	
	@Override
	public String getLocalName() {
		return this.m_MyDefinition.getLocalName();
	}
	
	@Override
	public String getQName() {
		return this.m_MyDefinition.getQName();
	}
	
	@Override
	public String getNamespacePrefix() {
		return this.m_MyDefinition.getNamespacePrefix();
	}
	
	@Override
	public boolean isPrefixed() {
		return this.m_MyDefinition.isPrefixed();
	}

	@Override
	public IErrorInfo getErrors() {
		return m_ErrorInfo;
	}
	
	/**
	 * True when this node's value is non-empty or any descendant has a value, searched depth-first
	 * with an early return on the first hit.
	 */
	@Override
	public boolean hasValue() {
		boolean bRes = false;
		if(this.getValue() != null && this.getValue().length() > 0) {
			bRes = true;
		}
		if(bRes == false) {
			List<IEDNode> children = this.internalGetChildElements();
			for(int i = 0; i < children.size(); i++) {
				IEDNode child = children.get(i);
				bRes = child.hasValue();
				if(bRes) {
					return bRes;
				}
			}
			return bRes;
		}
		else {
			return bRes;
		}
	}
	
	/**
	 * This node is the one being pasted. AS_CHILD needs the target to accept one more node of this
	 * definition; AFTER_TARGET and BEFORE_TARGET need the target's parent to accept one more of
	 * the target's definition and this node to share that definition; other strategies yield
	 * false.
	 */
	@Override
	public boolean canPaste(final IEDNode targetNode, final PasteStrategy pasteStrategy) {
		boolean bCanPaste = false;
		switch (pasteStrategy) {
			case AS_CHILD:
				bCanPaste = targetNode.isAbleToContainMoreChildrenOfType(this.getDefinition(), 0);
				break;
			case AFTER_TARGET:
				bCanPaste = targetNode.getParent() != null &&
				targetNode.getParent().isAbleToContainMoreChildrenOfType(targetNode.getDefinition(), 0) &&
				this.getDefinition().equals(targetNode.getDefinition());
				break;
			case BEFORE_TARGET:
				bCanPaste = targetNode.getParent() != null
						&& targetNode.getParent().isAbleToContainMoreChildrenOfType(targetNode.getDefinition(), 0) &&
						this.getDefinition().equals(targetNode.getDefinition());
				break;
			case REPLACE:
				bCanPaste = isAbleToReplaceElement(targetNode);
				break;
			default:
				break;
		}
		return bCanPaste;
	}
	
	/**
	 * Requires the same definition, the target's deletability restrictions and its creatability
	 * under its parent; unlike isDeletable, the minimum count is not checked here.
	 */
	private boolean isAbleToReplaceElement(final IEDNode targetNode) {
		if (!this.getDefinition().equals(targetNode.getDefinition())) {
			return false;
		}
		boolean bIsAbleToReplaceNode = false;
		bIsAbleToReplaceNode = targetNode.getDefinition().satisfiesDeletabilityRestrictions(targetNode);

		if (bIsAbleToReplaceNode) {
			final IEDNode parentNode = targetNode.getParent();
			if (parentNode != null) {
				bIsAbleToReplaceNode = targetNode.getDefinition().satisfiesCreatabilityRestrictions(targetNode.getDocument(), parentNode);
			}
		}
		return bIsAbleToReplaceNode;
	}

	/**
	 * iMaxOverride only tightens the limit when it is positive and below the definition's max:
	 * with max 5, an override of 3 gives 3, while 0 or 7 keeps 5. The level checks use this node's
	 * level plus one, the level the new child would have.
	 */
	@Override
	public boolean isAbleToContainMoreChildrenOfType(final IEDDNode child, final int iMaxOverride) {
		if (!child.satisfiesCreatabilityRestrictions(this.getDocument(), this)) {
			return false;
		}
		final int iMax = (iMaxOverride > 0 && iMaxOverride < child.getMax()) ? iMaxOverride : child.getMax();
		boolean bResult = true;
		if (!(this.getDefinition().isValidParentOf(child))) {
			bResult = false;
		}
		else if (this.countChildsOfType(child, true) >= iMax) {
			bResult = false;
		}
		else if (!child.isAllowedLevel(this.getLevel() + 1)) {
			bResult = false;
		}
		else if (!child.isInLevelRange(this.getLevel() + 1)) {
			bResult = false;
		}
		return bResult;
	}
	
	@Override
	public String getDetailEditorID() {
		return this.m_MyDefinition.getDetailEditorID();
	}
	
	@Override
	public DefaultAttachmentAction getAttachmentDefaultAction() {
		return this.m_MyDefinition.getDefaultAttachmentAction();
	}
	
	/**
	 * Empty children are collected first and deleted afterwards so the child list is not modified
	 * while being iterated. delete rechecks isDeletable, and each deletion refreshes the parent's
	 * count, so with min 1 and three empty siblings only two are removed. Non-empty children are
	 * cleaned recursively; empty template references directly under the document root are kept.
	 */
	@Override
	public void removeEmptyChildren() {
		List<IEDNode> deletingElements = new ArrayList<IEDNode>();
		List<IEDNode> children = this.internalGetChildElements();
		for (int i = 0; i < children.size(); i++) {
			IEDNode child = children.get(i);
			if (child.isDeletable()) {
				if (!child.hasValue()) {
					if(!child.isTemplateReference() || !child.getParent().equals(child.getDocument().getRoot())) {
						deletingElements.add(child);
					}
				}
				else {
					child.removeEmptyChildren();
				}
			}
		}
		for (int i = 0; i < deletingElements.size(); i++) {
			deletingElements.get(i).delete();
		}
		this.notifyChange();
	}
	
	@Override
	public void delete() {
		if(!isDeletable()) {
			return;
		}
		internalDelete();
	}
	
	/**
	 * Skips the deletability check. m_Parent is left unchanged, so the following cache clear still
	 * reaches the former ancestors.
	 */
	@Override
	public void internalDelete() {
		if(this.getParent() != null) {
			this.getParent().removeChild(this);
		}
		this.clearChildDependantCachedValues();
		this.notifyChange();
	}

	@Override
	public void removeChild(final IEDNode child) {
		this.internalGetChildElements().remove(child);
		this.clearChildDependantCachedValues();
		this.notifyChange();
	}

	/**
	 * Results are cached per definition, separately for the two modes, and a definition this node
	 * cannot parent caches 0. Children are matched by identity of their definition. In non-empty
	 * mode, children that allow an empty value (autonumbered or static) always count; the others
	 * count only with a non-empty value.
	 */
	@Override
	public int countChildsOfType(final IEDDNode childDef, final boolean bCountEmptyElements) {
		if (bCountEmptyElements) {
			if(this.m_ChildrenCount != null) {
				Integer count = this.m_ChildrenCount.get(childDef);
				if(count != null) {
					return count.intValue();
				}
			}
		}
		else {
			if(this.m_NonEmptyChildrenCount != null) {
				Integer count = this.m_NonEmptyChildrenCount.get(childDef);
				if(count != null) {
					return count.intValue();
				}
			}
		}
		int iOccurances = 0;
		if (!(this.getDefinition().isValidParentOf(childDef))) {
			return iOccurances;
		}
		List<IEDNode> children = this.internalGetChildElements();
		for (final Iterator<IEDNode> curNodeIt = children.iterator(); curNodeIt.hasNext();) {
			final IEDNode curNode = curNodeIt.next();
			if (curNode.getDefinition() == childDef) {
				if (bCountEmptyElements) {
					iOccurances++;
				}
				else if (!(curNode.allowsEmptyValue())) {
					final String strValue = curNode.getValue();
					if (strValue == null || strValue.isEmpty()) {
						continue;
					}
					iOccurances++;
				}
				else {
					iOccurances++;
				}
			}
		}
		if (bCountEmptyElements) {
			if(this.m_ChildrenCount == null) {
				this.m_ChildrenCount = new HashMap<IEDDNode, Integer>();
			}
			this.m_ChildrenCount.put(childDef, iOccurances);
		}
		else {
			if(this.m_NonEmptyChildrenCount == null) {
				this.m_NonEmptyChildrenCount = new HashMap<IEDDNode, Integer>();
			}
			this.m_NonEmptyChildrenCount.put(childDef, iOccurances);
		}
		return iOccurances;
	}
	
	/**
	 * Autonumbered nodes receive their value later and static nodes take theirs from the
	 * definition, so both may be empty.
	 */
	@Override
	public boolean allowsEmptyValue() {
		boolean bRes = false;
		if (isAutonumbered()) {
			bRes = true;
		}
		else if(this.getDefinition().isStatic()) {
			bRes = true;
		}
		return bRes;
	}
	
	@Override
	public int countChildsOfType(final IEDNode child, final boolean bCountEmptyElements) {
		return countChildsOfType(child.getDefinition(), bCountEmptyElements);
	}

	@Override
	public List<IEDNode> getChildrenByDef(final IEDDNode def) {
		INodeFilter defFilter = new DefinitionNodeFilter(def);
		return this.internalGetChildren(defFilter);
	}

	/**
	 * Root is level 1 and each parent adds one, but a template reference restarts at 1: root,
	 * section, field gives 3, or 2 for the field when the section is a template reference.
	 */
	@Override
	public int getLevel() {
		if(isTemplateReference()) {
			return 1;
		}
		int iLevel = 1;
		if(getParent() != null) {
			iLevel += getParent().getLevel();
		}
		return iLevel;
	}

	@Override
	public boolean isUsedInSummary() {
		return getDefinition().isUsedInSummary();
	}

	@Override
	public boolean isUsedInTitle() {
		return getDefinition().isUsedInTitle();
	}
	
	/**
	 * In container mode a node also qualifies when its definition declares any child definitions,
	 * even if it is not flagged for the outline itself.
	 */
	@Override
	public boolean isUsedInOutline(boolean bContainer) {
		boolean bUsedInOutline;
		if (bContainer) {
			List<? extends IEDDNode> childDefs = this.getChildDefinitions();
			bUsedInOutline = this.getDefinition().isUsedInOutline() || (childDefs != null && !childDefs.isEmpty());
		} 
		else {
			bUsedInOutline = this.getDefinition().isUsedInOutline();
		}
		return bUsedInOutline;
	}
	
	@Override
	public String getAutonumber() {
		return m_MyDefinition.getAutonumber();
	}
	
	@Override
	public List<IEDNode> getAutonumbereds() {
		return internalGetDescendants(IPredefinedNodeFilters.AUTONUMBER_FILTER);
	}
	
	@Override
	public List<IEDNode> getDocnums() {
		return internalGetDescendants(IPredefinedNodeFilters.DOCNUM_FILTER);
	}
	
	@Override
	public List<IEDNode> getTitleElements() {
		return internalGetDescendants(IPredefinedNodeFilters.TITLE_FILTER);
	}

	/**
	 * Returns a new list, so callers may change it without affecting the node's children.
	 */
	@Override
	public List<IEDNode> internalGetChildren(INodeFilter filter) {
		List<IEDNode> filteredChildren = new ArrayList<IEDNode>();
		List<IEDNode> children = this.internalGetChildElements();
		for (final Iterator<IEDNode> curNodeIt = children.iterator(); curNodeIt.hasNext();) {
			IEDNode curNode = curNodeIt.next();
			if(filter.acceptsNode(curNode)) {
				filteredChildren.add(curNode);
			}
		}
		return filteredChildren;
	}

	@Override
	public List<IEDNode> internalGetDescendants(INodeFilter filter) {
		List<IEDNode> filteredDescendants = new ArrayList<IEDNode>();
		this.internalAddDescendants(filter, filteredDescendants);
		return filteredDescendants;
	}

	/**
	 * Recurses into every child, accepted or not, so a descendant can be found below an ancestor
	 * the filter rejects; all matches go into the caller's list in pre-order.
	 */
	@Override
	public void internalAddDescendants(INodeFilter filter, List<IEDNode> results) {
		List<IEDNode> children = internalGetChildElements();
		for (final Iterator<IEDNode> curChildIt = children.iterator(); curChildIt.hasNext();) {
			IEDNode curNode = curChildIt.next();
			if(filter.acceptsNode(curNode)) {
				results.add(curNode);
			}
			curNode.internalAddDescendants(filter, results);
		}
	}
	
	@Override
	public List<IEDNode> getAttachmentElements() {
		return internalGetDescendants(IPredefinedNodeFilters.ATTACHMENT_FILTER);
	}

	@Override
	public List<IEDNode> getPrimaryIdentifiers() {
		return internalGetDescendants(IPredefinedNodeFilters.PRIMARY_IDENTIFIER_FILTER);
	}

	/**
	 * Compares by identity along the path, which includes this node, so a node counts as a
	 * descendant of itself.
	 */
	@Override
	public boolean isDescendantFor(final IEDNode parentNode) {
		boolean bRes = false;
		final List<IEDNode> path = this.getAbsolutePath();
		for(final Iterator<IEDNode> it = path.iterator(); it.hasNext();) {
			IEDNode curNode = it.next();
			if(curNode == parentNode) {
				bRes = true;
				break;
			}
		}
		return bRes;
	}

	@Override
	public String getIndex() {
		return m_MyDefinition.getIndex();
	}

	@Override
	public boolean isAutonumbered() {
		return m_MyDefinition.isAutonumbered();
	}

	@Override
	public boolean isDocnum() {
		return m_MyDefinition.isDocnum();
	}

	@Override
	public boolean isIndexed() {
		return m_MyDefinition.isIndexed();
	}

	@Override
	public boolean isList() {
		return m_MyDefinition.isList();
	}

	@Override
	public boolean isTimestamp() {
		return m_MyDefinition.isTimestamp();
	}

	@Override
	public boolean isEntityIdentifier() {
		return m_MyDefinition.isEntityIdentifier();
	}

	/**
	 * When the definition is an entity identifier, it must be an AbstractDocDefNode with an
	 * EntityIdentifierDataType, or the casts throw ClassCastException.
	 */
	@Override
	public boolean isPrimaryIdentifier() {
		if (!isEntityIdentifier()) {
			return false;
		}
		final AbstractDocDefNode docDefNode = (AbstractDocDefNode) getDefinition();
		EntityIdentifierDataType dataType = (EntityIdentifierDataType) docDefNode.getDataType();
		if (dataType.getMode() == EntityIdentifierMode.PRIMARY) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLinkEntityIdentifier() {
		return m_MyDefinition.isLinkEntityIdentifer();
	}

	@Override
	public List<String> getListItemLabels() {
		final List<String> labels = new ArrayList<String>();
		final List<ListItem> items = this.m_MyDefinition.getListItems();
		for (int i = 0; i < items.size(); i++) {
			labels.add(items.get(i).getLabel());
		}
		return labels;
	}

	/**
	 * The last item whose label matches wins; with no match the label itself is stored. Goes
	 * through setValue, so non-editable nodes keep their value.
	 */
	@Override
	public void setValueByListLabel(final String strLabel) {
		final List<ListItem> items = this.m_MyDefinition.getListItems();
		String strNewValue = strLabel;
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i).getLabel().compareTo(strLabel) == 0) {
				strNewValue = items.get(i).getValue();
			}
		}
		this.setValue(strNewValue);
	}

	/**
	 * The last item with a matching value wins; with no match the node's current value is
	 * returned, not the argument.
	 */
	@Override
	public String getListLabelByValue(final String strValue) {
		final List<ListItem> items = this.m_MyDefinition.getListItems();
		String strLabel = this.getValue();
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i).getValue().compareTo(strValue) == 0) {
				strLabel = items.get(i).getLabel();
			}
		}
		return strLabel;
	}
	
	@Override
	public int getDefaultItemIndex() {
		return this.m_MyDefinition.getDefaultItemIndex();
	}

	@Override
	public String[] getFileDialogPatterns() {
		return m_MyDefinition.getFileDialogPattern();
	}

	@Override
	public String[] getFileDialogDescriptions() {
		return m_MyDefinition.getFileDialogDescription();
	}

	@Override
	public boolean isAttachment() {
		return m_MyDefinition.isAttachment();
	}
	
	@Override
	public boolean isNonEmptyAttachment() {
		if (isAttachment()) {
			if (getValue() != null && !getValue().isEmpty()) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean isIDCreatedFromFilename() {
		return m_MyDefinition.isIDCreatedFromFilename();
	}
	
	@Override
	public String getURLCharset() {
		return this.m_MyDefinition.getURLCharset();
	}

	/**
	 * The map is created on first write, so nodes without extra properties carry none.
	 */
	private void setAdditionalProperty(final String strKey, final Object objValue) {
		if(this.m_AdditionalProperties == null) {
			this.m_AdditionalProperties = new HashMap<String, Object>();
		}
		this.m_AdditionalProperties.put(strKey, objValue);
	}
	
	private Object getAdditionalProperty(final String strKey) {
		if(this.m_AdditionalProperties != null) {
			return this.m_AdditionalProperties.get(strKey);
		}
		return null;
	}

	@Override
	public boolean hasAttachment() {
		if(getAttachment() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reports the edited flag only while an attachment URL is present; setAttachment leaves a flag
	 * set earlier unchanged.
	 */
	@Override
	public boolean isAttachmentEdited() {
		if(hasAttachment()) {
			Object prop = getAdditionalProperty(PROPERTY_ATTACHMENT_EDITED);
			if(prop instanceof Boolean) {
				return ((Boolean)prop).booleanValue();
			}
		}
		return false;
	}

	@Override
	public void setAttachment(URL url) {
		setAttachmentCore(url);
	}
	
	/**
	 * The flag is stored before the URL, so listeners reached through setAttachmentCore already
	 * see the node as edited.
	 */
	@Override
	public void editAttachment(URL url) {
		setAdditionalProperty(PROPERTY_ATTACHMENT_EDITED, true);
		setAttachmentCore(url);
	}
	
	/**
	 * A null URL is ignored. The URL is stored, media metadata is rebuilt without a virtual
	 * filename, and the change is reported. For ID-from-filename definitions the value is derived:
	 * with a match pattern, its first match in the URL's file part is replaced by the substitute;
	 * otherwise, or on any exception, the base name without extension is used, e.g.
	 * "/docs/report.v2.pdf" gives "report.v2". iLastIndex > 0 keeps names starting with a dot
	 * whole.
	 */
	private void setAttachmentCore(final URL url) {
		if(url == null) {
			return;
		}
		setAdditionalProperty(PROPERTY_ATTACHMENT, url);
		String strVirtualFilename = null;
		this.attachmentChanged(url, strVirtualFilename);
		this.notifyChange();
		if(this.isIDCreatedFromFilename()) {
			String strFilepath = url.getFile();
			String strFilename = new File(url.getFile()).getName();
			int iLastIndex = strFilename.lastIndexOf('.');
			if (iLastIndex > 0) {
				strFilename = strFilename.substring(0, iLastIndex);
			}
			if (getDefinition().getMatch().length() > 0) {
				try {
					final Pattern pattern = Pattern.compile(getDefinition().getMatch());
					Matcher matcher = pattern.matcher(strFilepath);
					strFilepath = matcher.replaceFirst(getDefinition().getSubstitute());
					// Uses internalSetValue, so the derived value is stored even on non-editable
					// nodes and is sanitized like any attachment value.
					internalSetValue(strFilepath);
				}
				catch (Exception e) {
					internalSetValue(strFilename);
				}
			}
			else {
				internalSetValue(strFilename);
			}
		}
	}
	
	@Override
	public URL getAttachment() {
		URL res = null;
		Object objURL = getAdditionalProperty(PROPERTY_ATTACHMENT);
		if(objURL instanceof URL) {
			res = (URL)objURL;
		}
		return res;
	}

	@Override
	public void setMediaMeta(MediaAttribMeta mediaMeta) {
		setAdditionalProperty(PROPERTY_MEDIAMETA, mediaMeta);
	}

	@Override
	public MediaAttribMeta getMediaMeta() {
		MediaAttribMeta result = null;
		Object objMediaMeta = getAdditionalProperty(PROPERTY_MEDIAMETA);
		if (objMediaMeta instanceof MediaAttribMeta) {
			result = (MediaAttribMeta) objMediaMeta;
		}
		return result;
	}

	@Override
	public boolean hasMediaMeta() {
		if (getMediaMeta() != null) {
			return true;
		}
		return false;
	}

	private void setValueState(ValueState vs) {
		setAdditionalProperty(PROPERTY_VALUESTATE, vs);
	}

	/**
	 * True only when the definition asks for server validation, the value is non-empty and no
	 * result has been recorded since the last value change.
	 */
	@Override
	public boolean requiresServerSideValidation() {
		if (getDefinition().requiresServerSideValidation()) {
			if (getValue() != null && !getValue().isEmpty()) {
				if (newValidationRequestRequired()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void setValidationState(boolean bValid) {
		if (bValid) {
			setValueState(ValueState.vsOK);
		}
		else {
			setValueState(ValueState.vsNIL);
		}
	}

	@Override
	public boolean newValidationRequestRequired() {
		if (getValueState() == ValueState.vsUnknown) {
			return true;
		}
		return false;
	}

	/**
	 * Both an unknown state and a failed validation yield false.
	 */
	@Override
	public boolean getLastValidationState() {
		boolean bRes = false;
		if (getValueState() == ValueState.vsOK) {
			bRes = true;
		}
		return bRes;
	}

	private ValueState getValueState() {
		ValueState vsRes = ValueState.vsUnknown;
		Object vs = getAdditionalProperty(PROPERTY_VALUESTATE);
		if (vs != null) {
			vsRes = (ValueState)vs;
		}
		return vsRes;
	}
	
	/**
	 * A new MediaAttribMeta replaces the stored one each time instead of being updated in place.
	 */
	private void attachmentChanged(URL url, String strVirtualFilename) {
		final MediaAttribMeta mediaMeta = new MediaAttribMeta(getDefinition().getEdpService());
		mediaMeta.updateValues(url.getFile(), strVirtualFilename);
		this.setMediaMeta(mediaMeta);
	}
	
	/**
	 * For attachments with a URL the metadata is rebuilt while keeping the previous virtual
	 * filename; without a URL it is replaced by cleared metadata. Auto data is then refreshed, the
	 * validation state reset so the new value is checked again, and value-dependent caches cleared
	 * up the tree.
	 */
	private void valueChanged() {
		if (isAttachment()) {
			if (hasAttachment()) {
				String strVirtualFilename = null;
				if (this.hasMediaMeta()) {
					strVirtualFilename = this.getMediaMeta().getVirtualFilename();
				}
				attachmentChanged(getAttachment(), strVirtualFilename);
			}
			else {
				final MediaAttribMeta mediaMeta = new MediaAttribMeta(getDefinition().getEdpService());
				mediaMeta.clearValues();
				this.setMediaMeta(mediaMeta);
			}
		}
		handleAutoDataSourceValueChanged();
		setValueState(ValueState.vsUnknown);
		clearValueDependantCachedValues();
	}
	
	/**
	 * Auto data is organized only for a node attached to a document that is past its creating
	 * phase and whose definition is an auto data source with linked targets.
	 */
	private void handleAutoDataSourceValueChanged() {
		if (this.getDocument() == null) {
			return;
		}
		if (this.getDocument().isInCreatingPhase()) {
			return;
		}
		if (!(this.getDefinition().isAutoDataSource())) {
			return;
		}
		if (!(this.getDefinition().hasLinkedTargets())) {
			return;
		}
		new AutoDataDirector(this).organizeAutoData();
	}
	
	@Override
	public String getAutoDataDetailQuery() {
		return this.replaceURLVariables(this.m_MyDefinition.getAutoDataDetailQuery());
	}
	
	@Override
	public boolean canHaveValue() {
		return this.m_MyDefinition.hasValue();
	}
	
	/**
	 * Appends the extension of the attachment URL's path to the value; value "INV-7" with path
	 * "/tmp/scan.pdf" gives "INV-7.pdf". Without an attachment the bare value is returned.
	 */
	@Override
	public String getAttachmentZIPFilename() {
		String strFN = getValue();
		URL url = this.getAttachment();
		if (url != null) {
			String strFileName = new File(url.getPath()).getName();
			int iBeginIndex = strFileName.lastIndexOf('.');
			if (iBeginIndex >= 0) {
				strFN += strFileName.substring(iBeginIndex);
			}
		}
		return strFN;
	}
	
	@Override
	public boolean isHyperlink() {
		return getDefinition().isHyperlink();
	}

	@Override
	public boolean isReference() {
		return getDefinition().isReference();
	}

	@Override
	public boolean isDocumentReference() {
		return getDefinition().isDocumentReference();
	}

	@Override
	public boolean isTemplateReference() {
		return getDefinition() instanceof DocDefTemplateReference;
	}

	/**
	 * Includes this node itself, so a template reference is its own descendant.
	 */
	@Override
	public boolean isTemplateReferenceDescendant() {
		IEDNode curNode = this;
		do {
			if (curNode.isTemplateReference()) {
				return true;
			}
			curNode = curNode.getParent();
		} while (curNode != null);
		return false;
	}
	
	/**
	 * URLEncoder produces form encoding, where a space becomes '+'; a literal '+' is already
	 * "%2B", so replacing '+' with "%20" only affects spaces, e.g. "a b" becomes "a%20b". Without
	 * a charset, or on an encoding error, the text is returned unchanged.
	 */
	private String encode(final String strRawValue) {
		String strEncodedValue = strRawValue;		
		String strCharset = this.getURLCharset();
		if (strCharset != null) {
			try {
				strEncodedValue = URLEncoder.encode(strEncodedValue, strCharset);
				strEncodedValue = strEncodedValue.replace("+", "%20");
			}
			catch(Exception e) {
				//do nothing
			}
		}
		return strEncodedValue;
	}
	
	/**
	 * URLDecoder also turns '+' into a space; without a charset, or on a decoding error, the text
	 * is returned unchanged.
	 */
	private String decode(final String strRawValue) {
		String strDecodedValue = strRawValue;
		String strCharset = this.getURLCharset();
		if (strCharset != null) {
			try {
				strDecodedValue = URLDecoder.decode(strDecodedValue, strCharset);
			}
			catch(Exception e) {
				//do nothing
			}
		}
		return strDecodedValue;
	}

	/**
	 * The value is encoded before the pattern runs, so the generate pattern must match encoded
	 * text. Placeholders in the substitute are replaced first because replaceFirst would otherwise
	 * read "${name}" as a named-group reference. If a later step throws, the encoded value is
	 * returned.
	 */
	@Override
	public String getValueAsURL() {
		String strValue = getValue();
		if (getDefinition().getGenerateMatch().length() > 0) {
			try {
				strValue = encode(strValue);				
				final Pattern pattern = Pattern.compile(getDefinition().getGenerateMatch());
				Matcher matcher = pattern.matcher(strValue);
				strValue = matcher.replaceFirst(replaceURLVariables(getDefinition().getGenerateSubstitute()));
			}
			catch(Exception e) {
				//do nothing
			}			
		}
		return strValue;
	}

	/**
	 * Reverses getValueAsURL: the analysis pattern's first match is replaced by its substitute,
	 * the result is decoded and stored through setValue. If the pattern fails to compile or
	 * replace, the URL is stored as received.
	 */
	@Override
	public void setURLValue(final String value) {
		String strValue = value;		
		if (getDefinition().getAnalysisMatch().length() > 0) {
			try {
				final Pattern pattern = Pattern.compile(getDefinition().getAnalysisMatch());
				Matcher matcher = pattern.matcher(strValue);
				strValue = matcher.replaceFirst(getDefinition().getAnalysisSubstitute());
				strValue = decode(strValue);
				setValue(strValue);
			}
			catch(Exception e) {
				setValue(strValue);
			}
		}
		else {
			setValue(strValue);
		}
	}
	
	/**
	 * Replaces Value first, then Path, BaseURL and SID; every placeholder occurrence is replaced,
	 * not just the first.
	 */
	protected String replaceURLVariables(final String strRawURL) {
		return replaceSIDVariable(replaceBASEURLVariable(replacePATHVariable(replaceVALUEVariable(strRawURL))));
	}

	protected String replaceSIDVariable(final String strRawURL) {
		return strRawURL.replace(URLVARIABLE_SID, encode(getDefinition().getEdpService().getActiveSession().getSessionID()));		
	}
	
	protected String replaceBASEURLVariable(final String strRawURL) {
		return strRawURL.replace(URLVARIABLE_SERVERBASEURL, getDefinition().getEdpService().getActiveSession().getUsedServer().getBaseURL());
	}
	
	protected String replacePATHVariable(final String strRawURL) {
		return strRawURL.replace(URLVARIABLE_SERVERPATH, getDefinition().getEdpService().getActiveSession().getUsedServer().getCommandRootURL());
	}
	
	protected String replaceVALUEVariable(final String strRawURL) {
		return strRawURL.replace(URLVARIABLE_NODEVALUE, encode(this.getValue()));
	}

	/**
	 * Parses the text as "yyyy-MM-dd'T'HH:mm:ss'Z'" in GMT and formats it with getValueByCalendar
	 * in the JVM's default time zone; text that does not parse yields "invalid date format".
	 */
	protected String getTimelabel(final String strUTCTimestring) {
		String strRes = "invalid date format";
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date dt = null;
			try {
				dt = df.parse(strUTCTimestring);
			}
			catch (ParseException e1) {
				dt = null;
			}
			if (dt != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dt);
				strRes = getValueByCalendar(calendar);
			}
		}
		catch(Exception exc) {
		//ignore, returns same value again
		}
		return strRes;
	}

	/**
	 * Formats as dd.MM.yyyy HH:mm:ss, zero-padding each field to two digits except the year.
	 * Calendar.MONTH counts from 0, hence the +1.
	 */
	protected String getValueByCalendar(final Calendar calendar) {
		int iYear = calendar.get(Calendar.YEAR);
		String strMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		if(strMonth.length() < 2) {
			strMonth = "0" + strMonth;
		}
		String strDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		if(strDay.length() < 2) {
			strDay = "0" + strDay;
		}
		String strHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		if(strHour.length() < 2) {
			strHour = "0" + strHour;
		}
		String strMin = String.valueOf(calendar.get(Calendar.MINUTE));
		if(strMin.length() < 2) {
			strMin = "0" + strMin;
		}
		String strSec = String.valueOf(calendar.get(Calendar.SECOND));
		if(strSec.length() < 2) {
			strSec = "0" + strSec;
		}
		return strDay + "." + strMonth + "." + iYear + " " + strHour + ":" + strMin + ":" + strSec;
	}

	
	/**
	 * Attachment nodes register with the document's media cache, which requires a document. The
	 * node's own errors are cleared, it checks itself, then its children recursively; failing
	 * children's errors are copied upward, so the root ends up holding every error of the tree.
	 */
	@Override
	public boolean validate(final Map<String, Boolean> controlledIndexValidationResults) {
		if (isAttachment()) {
			this.getDocument().addCachedMediaNode(this);
		}
		m_ErrorInfo.clearErrors();
		this.validateNode(controlledIndexValidationResults);
		List<IEDNode> children = this.internalGetChildElements();
		for (final Iterator<IEDNode> it = children.iterator(); it.hasNext();) {
			IEDNode curChild = it.next();
			boolean bValid = curChild.validate(controlledIndexValidationResults);
			if (!bValid) {
				m_ErrorInfo.addErrors(curChild.getErrors());
			}
		}
		if(m_ErrorInfo.hasErrors()) {
			return false;
		}
		else {
			return true;
		}
	}

	protected void validateNode(final Map<String, Boolean> controlledIndexValidationResults) {
		this.checkStructure();
		this.checkValue(controlledIndexValidationResults);
	}
	
	/**
	 * Reports an invalid parent, child cardinalities, disallowed levels and missing mandatory
	 * children. defChildren starts with all child definitions, and each present child removes one
	 * entry, leaving the definitions with no child at all.
	 */
	private void checkStructure() {
		final IEDNode parent = this.getParent();
		final int iLevel = getLevel();
		if(parent != null) {
			if(!(parent.getDefinition().isValidParentOf(this))) {
				String strMsg = EDDMessages.getInstance().getStaticText("abstractdocnode_validation_invalidoccurance");
				StructuralError error = new StructuralError(ErrorInfoType.STRUCTURE_INVALIDOCCURANCE, strMsg, this);
				this.m_ErrorInfo.addError(error);
			}
		}
		List<IEDDNode> defChildren = new ArrayList<IEDDNode>();
		
		defChildren.addAll(this.m_MyDefinition.getChildren());
		
		List<IEDNode> children = this.internalGetChildElements();
		for(final Iterator<IEDNode> it = children.iterator(); it.hasNext();) {
			IEDNode curChild = it.next();
			defChildren.remove(curChild.getDefinition());
			// Children with no minimum and an unbounded maximum cannot break cardinality, so their
			// count is skipped.
			if (curChild.getDefinition().getMin() <= 0 &&
					curChild.getDefinition().getMax() == Integer.MAX_VALUE) {
				continue;
			}
			checkCardinalities(curChild);
		}
		if(!(this.getDefinition().isAllowedLevel(iLevel))) {
			String strMsg = EDDMessages.getInstance().getStaticText("abstractdocnode_validation_levelnotallowed");
			StructuralError error = new StructuralError(ErrorInfoType.STRUCTURE_ALLOWEDLVL, strMsg, this);
			this.m_ErrorInfo.addError(error);
		}
		if(!(this.getDefinition().isInLevelRange(iLevel))) {
			String strMsg = EDDMessages.getInstance().getStaticText("abstractdocnode_validation_exceedsmaxlvl");
			StructuralError error = new StructuralError(ErrorInfoType.STRUCTURE_MAXLVL, strMsg, this);
			this.m_ErrorInfo.addError(error);
		}

		// Inside template references missing mandatory children are not reported.
		if (this.isTemplateReferenceDescendant()) {
			return;
		}
		for (final Iterator<IEDDNode> it = defChildren.iterator(); it.hasNext();) {
			IEDDNode curDefNode = it.next();
			if(curDefNode.getMin() > 0) {
				// A missing mandatory child is reported only when such a child could actually be
				// added here.
				if(this.isAbleToContainMoreChildrenOfType(curDefNode, 0)) {
					String strMsg = EDDMessages.getInstance().getStaticText("abstractdocnode_validation_childfallsbelowmin", new Object[] {curDefNode.getLabel(), curDefNode.getQName()});
					StructuralError error = new StructuralError(ErrorInfoType.STRUCTURE_MIN, strMsg, this);
					this.m_ErrorInfo.addError(error);
				}
			}
		}
	}

	/**
	 * Counts only value-bearing children, so empty required entries do not satisfy the minimum:
	 * with min 2 and two children of which one is empty and not autonumbered, the count is 1 and
	 * an error is added. Exceeding the maximum is reported even inside template references.
	 */
	private void checkCardinalities(IEDNode curChild) {
		final Object[] curChildBindings = {curChild.getDisplayLabel(), curChild.getQName()};
		final int iOccurances = countChildsOfType(curChild, false);
		if(iOccurances > curChild.getDefinition().getMax()) {
			String strMsg = EDDMessages.getInstance().getStaticText("abstractdocnode_validation_childexceedsmax", curChildBindings);
			StructuralError error = new StructuralError(ErrorInfoType.STRUCTURE_MAX, strMsg, this);
			this.m_ErrorInfo.addError(error);
		}
		else {
			if (!curChild.isTemplateReferenceDescendant()) {
				if (iOccurances < curChild.getDefinition().getMin()) {
					String strMsg = EDDMessages.getInstance().getStaticText("abstractdocnode_validation_childfallsbelowmin", curChildBindings);
					StructuralError error = new StructuralError(ErrorInfoType.STRUCTURE_MIN, strMsg, this);
					this.m_ErrorInfo.addError(error);
				}
			}
		}
	}
	
	/**
	 * Template placeholders ("#" inside a template reference) are not checked against the
	 * definition's value rules.
	 */
	private void checkValue(final Map<String, Boolean> controlledIndexValidationResults) {
		if(this.isTemplateReferenceDescendant() && "#".equals(this.getValue())) {
			return;
		}
		this.m_ErrorInfo.addErrors(getDefinition().testValue(this.getValue(), this, controlledIndexValidationResults));
	}
	
	/**
	 * Subclass factory used by clone to create a node of the same concrete type.
	 */
	protected abstract IEDNode getInstance(final IEDDNode newDefinition, final IEDPDocument newDocument, final IEDNode newParent);
	
	/**
	 * Relies on the owning document being an AbstractEDPDocument; detached nodes report nothing.
	 */
	protected void notifyChange() {
		if (getDocument() != null) {
			((AbstractEDPDocument)getDocument()).notifyChange(this);
		}
	}
	
	@Override
	public String toString() {
		return getDisplayLabel() + ":" + getDisplayValue();
	}
	
	/**
	 * Autonumbered nodes need a number only while their value is empty, and attachment nodes only
	 * once a URL is attached.
	 */
	@Override
	public boolean needsAutoNumber() {
		boolean bNeeds = isAutonumbered() && (getValue() == null || getValue().length() == 0);
		if (isAttachment() && !hasAttachment()) {
			bNeeds = false;
		}
		return bNeeds;
	}
	
	/**
	 * Rebinds this node and its whole subtree to the document; the parent link is not touched.
	 */
	@Override
	public void changeDocTo(final IEDPDocument doc) {
		m_MyDocument = new WeakReference<IEDPDocument>(doc);
		List<IEDNode> children = this.internalGetChildElements();
		for (final Iterator<IEDNode> curChildIt = children.iterator(); curChildIt.hasNext();) {
			IEDNode curNode = curChildIt.next();
			curNode.changeDocTo(doc);
		}		
	}
	
	/**
	 * Only the parent link changes; moving the node between child lists is left to the caller.
	 */
	@Override
	public void changeParentTo(final IEDNode node) {
		this.m_Parent = new WeakReference<IEDNode>(node);
	}
	
	/**
	 * The clone starts without a document, so its children are placed by sort number and auto data
	 * is not triggered. The attachment is copied after the value, so for ID-from-filename
	 * definitions setAttachment re-derives the value, and the media metadata it builds is then
	 * replaced by a clone of the original's.
	 */
	@Override
	public Object clone(final IEDNode parent) throws CloneNotSupportedException {
		final IEDNode clone = this.getInstance(this.m_MyDefinition, null, parent);
		clone.internalSetValue(this.getValue());		
		final List<IEDNode> children = this.internalGetChildElements();
		for (final Iterator<IEDNode> curChildIt = children.iterator(); curChildIt.hasNext();) {
			IEDNode curNode = curChildIt.next();
			clone.addChild((IEDNode)curNode.clone(clone));
		}			
		if (this.hasAttachment()) {
			try {
				clone.setAttachment(new URL(this.getAttachment().toExternalForm()));
				clone.setMediaMeta((MediaAttribMeta)this.getMediaMeta().clone());
			}
			catch (MalformedURLException e) {
				//Do nothing
			}
		}
		return clone;
	}
	
	/**
	 * An empty or null path yields this node; a path starting with '/' is resolved by the document
	 * from its root. Otherwise the path splits at the first '/', e.g. "a/b/../c" gives element "a"
	 * and remainder "b/../c". The LinkedHashSet keeps discovery order and drops duplicates.
	 */
	@Override
	public Set<IEDNode> evaluatePath(final String strPath, final boolean bOnlyFirstNode) {
		final Set<IEDNode> nodes = new LinkedHashSet<IEDNode>(); 
		String strNextPathElement = null;
		String strRemainingPath = null;
		if(strPath == null || strPath.isEmpty()) {
			nodes.add(this);
		}
		else {
			//Get the next path element
			if (strPath.startsWith("/")) {
				//Absolute path
				return getDocument().evaluatePath(null, null, strPath, bOnlyFirstNode);
			}
			else {
				int iNextDelimiterIndex = strPath.indexOf("/");					
				if(iNextDelimiterIndex == -1) {
					strNextPathElement = strPath;
					strRemainingPath = null;
				}
				else {
					strNextPathElement = strPath.substring(0, iNextDelimiterIndex);
					strRemainingPath = strPath.substring(iNextDelimiterIndex + 1);
				}				
			}
			nodes.addAll(evaluatePathCore(strNextPathElement, strRemainingPath, bOnlyFirstNode));
		}
		return nodes;
	}

	/**
	 * "." resolves the remainder on this node and ".." on the parent (nothing without one); any
	 * other element is compared exactly against each child's qualified name. The child list is
	 * read directly, even when the definition allows no children.
	 */
	private Set<IEDNode> evaluatePathCore(final String strPathElement, final String strRemainingPath,
			final boolean bOnlyFirstNode) {
		final Set<IEDNode> nodes = new LinkedHashSet<IEDNode>();
		if(strPathElement == null || strPathElement.isEmpty()) {
			nodes.add(this);
		}
		else {
			//Get the following path siblings matching the next path element for processing by childs
			String strElement = strPathElement;
			switch (strElement) {
				case ".": {
					nodes.addAll(this.evaluatePath(strRemainingPath, bOnlyFirstNode));
					break;
				}
				case "..": {
					final IEDNode parent = m_Parent.get();
					if (parent != null) {
						nodes.addAll(parent.evaluatePath(strRemainingPath, bOnlyFirstNode));
					}
					break;
				}
				default: {
					if (m_Children != null) {
						for (final Iterator<IEDNode> itChildren = this.m_Children.iterator(); itChildren.hasNext();) {
							final IEDNode child = itChildren.next();
							if (child.getQName().equals(strPathElement)) {
								nodes.addAll(child.evaluatePath(strRemainingPath, bOnlyFirstNode));
							}
							// With bOnlyFirstNode the loop stops once exactly one node has been
							// collected; a child that contributed several nodes does not stop it.
							if (bOnlyFirstNode && nodes.size() == 1) {
								break;
							}
						}
					}
				}
			}
		}
		return nodes;
	}
	

	/**
	 * Orders nodes by ascending definition sort number; Integer.compare avoids the overflow that
	 * subtracting two sort numbers could cause.
	 */
	private static class ChildComparator implements Comparator<IEDNode> {

		public int compare(final IEDNode any, final IEDNode other) {
					return Integer.compare(any.getDefinition().getSortNumber(), other.getDefinition().getSortNumber());
		}

	}

}
