/*
 * Defines one element in a document definition: an ordered child list that keeps attribute
 * children ahead of all other children, a list of meta entries, and a lookup map of children built
 * on first use. Adding or removing a child clears that map and tells the owning DocumentDefinition
 * that its elements changed. The move methods reorder children in place, or move a child into
 * another element after checking it for name or ID clashes there. Meta entries supply the onDirty
 * rule, which evaluateOnDirtyValue resolves into a concrete value using the current user and the
 * current date.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;
import com.prironix.edp.commons.edd.document.model.ElementNode;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DocDefElement extends AbstractDocDefNode {

	
	private static final String						ELEMENT_META_KEY_ON_DIRTY													= "onDirty";
	private static final String						ELEMENT_META_USER															= "${user}";
	private static final String						ELEMENT_META_DATETIME														= "${datetime}";
	/**
	 * Built from ELEMENT_META_DATETIME by dropping its final "}" and adding ":", which gives
	 * "${datetime:", the opening of a formatted date placeholder.
	 */
	private static final String						ELEMENT_META_DATE_START														= ELEMENT_META_DATETIME.substring(0, ELEMENT_META_DATETIME.length() - 1) + ":";
	private static final String						ELEMENT_META_DATE_END														= "}";
	private static final String						ELEMENT_META_INDICATE_IF_EXPRESSION											= "${switch:";
	private static final String						ELEMENT_META_EXPRESSION_END													= "}";
	/**
	 * Escaped because String.split takes a regular expression, and a bare "|" would mean
	 * alternation rather than a literal pipe.
	 */
	private static final String						ELEMENT_META_IF_END															= "\\|";
	private static final String						ELEMENT_META_IF_SPLIT														= ">";
	
	/**
	 * Group 1 captures the date format, meaning everything after "${datetime:" up to the first
	 * "}".
	 */
	private static final Pattern					ELEMENT_META_DATE_PATTERN													= Pattern.compile("\\$\\{datetime:([^\\}]*)\\}");
		
	/**
	 * A single static lock shared by every instance, so building and clearing the child map is
	 * serialized across all elements, not per element.
	 */
	private static final Object						LAZY_INIT_MUTEX																= new Object();

	private final static Logger						LOGGER																		= LogManager.getLogger();
	
	private final List<AbstractDocDefNode>			m_Children;
	private final List<ElementMeta>					m_ElementMetas;

	/**
	 * Volatile for the double-checked locking in getChild; null means the map must be rebuilt on
	 * the next lookup.
	 */
	private volatile HashMap<String, IEDDNode>		m_ChildrenCache;
	
	/**
	 * Set once getOnDirtyValue has scanned the metas, so a null cached value is cached too and no
	 * rescan happens; resetMetaDependantCaches clears it.
	 */
	private Boolean									m_bCheckedOnDirtyValue 														= Boolean.FALSE;
	private String									m_strCachedOnDirtyValue;

	public DocDefElement(EDDModel parentEDD, String strLocalName, DocumentDefinition docDef, IEDDNode parent) {
		this(parentEDD, null, strLocalName, docDef, parent);
	}

	/**
	 * Defaults the occurrence bounds to 0 and Integer.MAX_VALUE and keeps the element out of title
	 * and summary. Both lists are Vectors.
	 */
	public DocDefElement(EDDModel parentEDD, AbstractDataType dataType, String strLocalName, DocumentDefinition docDef, IEDDNode parent) {
		super(parentEDD, dataType, strLocalName, docDef, parent);
		setMin(0);
		setMax(Integer.MAX_VALUE);

		setUseInTitle(false);
		setUseInSummary(false);

		m_Children = new Vector<AbstractDocDefNode>();
		m_ChildrenCache = null;

		m_ElementMetas = new Vector<ElementMeta>();
	}

	@Override
	public boolean isUsedInOutline() {
		// A root element (one with no parent) always counts as used in the outline, whatever the
		// inherited setting says.
		if (getParent() != null) {
			if (!super.isUsedInOutline()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isInLevelRange(int level) {
		// Element is allowed in every level
		return true;
	}

	/**
	 * Adds a child to the current DocDefElement
	 * 
	 * @param child
	 *            the child which shall be added
	 * @return true if it was added
	 */
	public boolean addChild(AbstractDocDefNode child) {
		boolean bIsAdded = false;
		// Attributes are inserted at the end of the leading run of attributes. For example, with
		// children [A1, A2, E1] the loop stops at index 2, giving [A1, A2, Anew, E1].
		if (child instanceof DocDefAttribute) {
			bIsAdded = true;
			int iChildNodeIndex = 0;
			for (AbstractDocDefNode currentNode : m_Children) {
				if (!(currentNode instanceof DocDefAttribute)) {
					break;
				}
				iChildNodeIndex++;
			}
			m_Children.add(iChildNodeIndex, child);
		} else if (child instanceof DocDefTemplateReference) {
			// When the add is refused, false is returned and neither the cache clear nor the
			// change event below happens.
			if (getParent() == null && getDocumentDefinition().getTemplateTargetDocDef() == null) {
				// you can only add template-reference nodes to top-level elements of the edd if the target edd is not set
				// -> once the target edd is set you cannot add a new template-reference node anymore!
				bIsAdded = m_Children.add(child);
			} else {
				bIsAdded = false;
			}
		} else {
			bIsAdded = m_Children.add(child);
		}

		// The cache clear and the change event only happen on success, so a rejected child leaves
		// listeners untouched.
		if (bIsAdded) {
			// clear cache as a child was added
			clearChildCache();

			// fire event as a child was added
			((DocumentDefinition) getDocumentDefinition()).handleElementsChanged();
		}
		
		return bIsAdded;
	}
	
	@Override
	public boolean removeChild(AbstractDocDefNode child) {
		boolean bRemoved = m_Children.remove(child);
		if (bRemoved) {
			// clear cache as a child was removed
			clearChildCache();

			// fire event as a child was removed
			((DocumentDefinition) getDocumentDefinition()).handleElementsChanged();
		}
		return bRemoved;
	}
	
	@Override
	public void clearChildCache() {
		synchronized (LAZY_INIT_MUTEX) {
			m_ChildrenCache = null;
		}		
	}
	
	/**
	 * Moves child out of this element into parentElement. The clash check runs before anything
	 * changes, and the child is added to the target before it is removed here.
	 */
	public void moveNodeLeft(DocDefElement parentElement, AbstractDocDefNode child) {
		if (parentElement != null) {
			checkMoveOperation(child, parentElement);
			parentElement.addChild(child);
			removeChild(child);
			child.changeParent(parentElement);
			
		} else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmoveleft"));
		}
	}
	
	
	/**
	 * Moves child into the nearest element sibling above it. For example, with children [A, E1, X,
	 * child], the scan checks X and then E1, and child becomes the last child of E1. Throws if
	 * child is first, absent, or has no element sibling above it.
	 */
	public DocDefElement moveNodeRight(AbstractDocDefNode child) {
		int iChildrenIndex = m_Children.indexOf(child);
		if (iChildrenIndex > 0) {
			int iElementPos = iChildrenIndex - 1;
			AbstractDocDefNode upperNode;
			do {
				upperNode = m_Children.get(iElementPos);
				iElementPos--;
			} while (!(upperNode instanceof DocDefElement) && iElementPos >= 0);
			
			if (upperNode instanceof DocDefElement) {
				DocDefElement upperElement = (DocDefElement) upperNode;
				checkMoveOperation(child, upperElement);
				// Checked before removal so that a refused add leaves the child where it was.
				if (!upperElement.addChild(child)) {
					throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmoveright"));
				}
				removeChild(child);
				child.changeParent(upperElement);
				return upperElement;
				
			} else {
				throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmoveright"));
			}
			
		} else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmoveright"));
		}
	}

	public void moveNodeUp(AbstractDocDefNode child) {
		int iChildrenIndex = m_Children.indexOf(child);
		if (iChildrenIndex > 0) {
			// A non-attribute may not pass the last attribute, which keeps attributes at the
			// front. Unlike addChild and removeChild, none of the reorder methods fire an event or
			// clear the cache.
			if (!(child instanceof DocDefAttribute) && m_Children.get(iChildrenIndex - 1) instanceof DocDefAttribute) {
				throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmoveup"));
			} else {
				m_Children.remove(iChildrenIndex);
				m_Children.add(iChildrenIndex - 1, child);
			}
		} else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmoveup"));
		}
	}

	public void moveNodeDown(AbstractDocDefNode child) {
		int iChildrenIndex = m_Children.indexOf(child);
		if (iChildrenIndex >= 0 && iChildrenIndex < m_Children.size() - 1) {
			// An attribute may not move past the first non-attribute. This case throws
			// IllegalArgumentException, not the EDDRuntimeException used by the other failures.
			if (child instanceof DocDefAttribute) {
				if (!(m_Children.get(iChildrenIndex + 1) instanceof DocDefAttribute)) {
					throw new IllegalArgumentException();
				}
			}
			m_Children.remove(iChildrenIndex);
			m_Children.add(iChildrenIndex + 1, child);
		} else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmovedown"));
		}
	}

	/**
	 * Sends attributes to index 0 and other children to just after the attribute block. For
	 * example, moving E2 in [A1, A2, E1, E2] removes it, counts 2 attributes, and gives [A1, A2,
	 * E2, E1].
	 */
	public void moveNodeFirst(AbstractDocDefNode child) {
		int iChildrenIndex = m_Children.indexOf(child);
		if (iChildrenIndex > 0) {
			if (!(child instanceof DocDefAttribute) && m_Children.get(iChildrenIndex - 1) instanceof DocDefAttribute) {
				throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmovetop"));
			}
			m_Children.remove(iChildrenIndex);
			if (child instanceof DocDefAttribute) {
				m_Children.add(0, child);
			} else {
				int iIndex = 0;
				boolean bIsAttributeChild = true;
				while (iIndex < m_Children.size() && bIsAttributeChild) {
					AbstractDocDefNode curChild = m_Children.get(iIndex);
					if (!(curChild instanceof DocDefAttribute)) {
						bIsAttributeChild = false;
					} else {
						iIndex++;
					}
				}
				m_Children.add(iIndex, child);
			}
		} else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmovetop"));
		}
	}

	/**
	 * Sends attributes to the end of the attribute block and other children to the end of the
	 * list. For example, moving A1 in [A1, A2, A3, E1] gives [A2, A3, A1, E1]. Throws if child is
	 * already last or is absent.
	 */
	public void moveNodeLast(AbstractDocDefNode child) {
		int iChildrenIndex = m_Children.indexOf(child);
		if (iChildrenIndex >= 0 && iChildrenIndex < m_Children.size() - 1) {
			if (child instanceof DocDefAttribute) {
				if (!(m_Children.get(iChildrenIndex + 1) instanceof DocDefAttribute)) {
					throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmovebottom"));
				}
			}
			m_Children.remove(iChildrenIndex);
			if (child instanceof DocDefAttribute) {
				int iIndex = 0;
				boolean bIsAttributeChild = true;
				while (iIndex < m_Children.size() && bIsAttributeChild) {
					AbstractDocDefNode curChild = m_Children.get(iIndex);
					if (!(curChild instanceof DocDefAttribute)) {
						bIsAttributeChild = false;
					} else {
						iIndex++;
					}
				}
				m_Children.add(iIndex, child);
			} else {
				m_Children.add(m_Children.size(), child);
			}
		} else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmovebottom"));
		}
	}

	/**
	 * Any change to the metas resets the cached onDirty value, even when the add or remove
	 * returned false.
	 */
	public boolean addElementMeta(ElementMeta elementMeta) {
		boolean bRes = m_ElementMetas.add(elementMeta);
		resetMetaDependantCaches();
		return bRes;
	}

	public boolean removeElementMeta(ElementMeta elementMeta) {
		boolean bRes = m_ElementMetas.remove(elementMeta);
		resetMetaDependantCaches();
		return bRes;
	}

	/**
	 * Returns the backing list itself. Change it through addElementMeta or removeElementMeta so
	 * that the onDirty cache is reset.
	 */
	public List<ElementMeta> getElementMetas() {
		return m_ElementMetas;
	}
	
	private void resetMetaDependantCaches() {
		m_bCheckedOnDirtyValue = Boolean.FALSE; // reset cache flag
		m_strCachedOnDirtyValue = null;
	}

	/**
	 * The loop does not stop at the first match, so when several metas have the key "onDirty" the
	 * last one wins. Returns null when none exists.
	 */
	public String getOnDirtyValue() {
		if(!m_bCheckedOnDirtyValue) { // use cached value if already checked
			List<ElementMeta> metaInfs = getElementMetas();
			Iterator<ElementMeta> metaIterator = metaInfs.iterator();
			while (metaIterator.hasNext()) {
				ElementMeta eMeta = metaIterator.next();
				if (eMeta.getKey().equals(ELEMENT_META_KEY_ON_DIRTY)) {
					m_strCachedOnDirtyValue = eMeta.getValue();
				}
			}
			m_bCheckedOnDirtyValue = Boolean.TRUE; // set cache flag
		}
		return m_strCachedOnDirtyValue;
	}

	public String evaluateOnDirtyValue(String strOnDirtyValue, String strCurrentValue) {
		/*
		 * onDirty syntax: ${switch:oldValue1>newValue1|oldValue2>newValue2}. Alle Items, die im platzhalter gefunden werden, werden durchiteriert. Mindestens
		 * der erste Wert eines items muss gesetzt sein (oldValue1). Der 2. Wert ist optional. Wenn er gesetzt ist ist er das newValue. Wenn er nicht gesetzt
		 * werden soll muss das newValue weggelassen werden.
		 * 
		 * Zu Beispiel: aus ${switch:gesetzt>nichtgesetzt|nochnichts} wird: Wenn 'gesetzt' gefunden wird wird 'nichtgesetzt' eingetragen, wenn 'nochnichts'
		 * gefunden wird wird nichts eingetragen.
		 */
		String strEvaluatedValue = "";
		boolean bEnd = false;
		int index = 0;

		// The substring assumes the value ends with the one-character "}". For example,
		// "${switch:set>unset|none}" becomes "set>unset|none" and splits into ["set>unset",
		// "none"]. With current value "SET" the result is "unset"; with "none" it is "".
		if (strOnDirtyValue.startsWith(ELEMENT_META_INDICATE_IF_EXPRESSION)) {
			String strCombinedIfExpressions = strOnDirtyValue.substring(ELEMENT_META_INDICATE_IF_EXPRESSION.length(), strOnDirtyValue.length() - ELEMENT_META_EXPRESSION_END.length());
			String[] strIfExpressions = strCombinedIfExpressions.split(ELEMENT_META_IF_END);

			while (bEnd != true) {
				// The limit of 2 splits only at the first ">", so a new value may itself contain
				// ">". An item without ">" has length 1: when it matches the current value,
				// nothing is written and the search ends.
				String[] strIfBlock = strIfExpressions[index].split(ELEMENT_META_IF_SPLIT, 2);
				switch (strIfBlock.length) {
				case 2:
					// Old values are compared ignoring case. If no item matches, the result
					// stays the empty string before placeholders are resolved.
					if (strIfBlock[0].equalsIgnoreCase(strCurrentValue)) {
						strEvaluatedValue = strIfBlock[1];
						bEnd = true;
					}
					break;
				case 1:
					if (strIfBlock[0].equalsIgnoreCase(strCurrentValue)) {
						strEvaluatedValue = "";
						bEnd = true;
					}
					break;
				}

				index++;

				if (index == strIfExpressions.length) {
					bEnd = true;
				}
			}
		} else {
			// A value without the switch prefix is used whole as the new value, and only its
			// placeholders are resolved.
			strEvaluatedValue = strOnDirtyValue;
		}

		// Placeholders are resolved in the chosen new value too, so a switch branch may contain
		// "${user}" or a date.
		strEvaluatedValue = solvePlaceholders(strEvaluatedValue);

		return strEvaluatedValue;
	}

	/**
	 * Replaces every "${user}" with the active session's user ID and every plain "${datetime}"
	 * with TimeUtils' default serialization. It then formats each "${datetime:pattern}" with
	 * SimpleDateFormat at the current time, so "${datetime:yyyy}" becomes the four-digit year.
	 */
	private String solvePlaceholders(String strValue) {
		strValue = strValue.replace(ELEMENT_META_USER, getEdpService().getActiveSession().getUserID());
		strValue = strValue.replace(ELEMENT_META_DATETIME, TimeUtils.serializeToSSYDefault(new Date()));

		// The matcher scans the string as it was at this point. Reassigning strValue below does
		// not change what it searches, and a repeated pattern is simply replaced again with no
		// effect.
		Matcher matcher = ELEMENT_META_DATE_PATTERN.matcher(strValue);

		while (matcher.find()) {
			String format = matcher.group(1);
			String simpleDateFormat = null;
			try {
				simpleDateFormat = new SimpleDateFormat(format).format(new Date());
			} catch (IllegalArgumentException e) {
				LOGGER.error("Invalid Dateformat-Pattern: ", e);
				simpleDateFormat = "INVALID_DATEFORMAT";
			}
			strValue = strValue.replace(ELEMENT_META_DATE_START + format + ELEMENT_META_DATE_END, simpleDateFormat);
		}

		return strValue;
	}

	@Override
	public IEDNode createEDNode(IEDNode parent, IEDPDocument doc) {
		ElementNode node = new ElementNode(this, doc, parent);
		initNode(node);
		if (parent != null) {
			parent.addChild(node);
		}
		return node;
	}

	@Override
	public List<? extends IEDDNode> getChildren() {
		return m_Children;
	}
	
	@Override
	public IEDDNode getChild(String strPrefix, String strLocalName) {
		// The volatile field is read once into a local, the lock is taken only when it is null,
		// and it is re-read inside the lock so that only one thread builds the map.
		HashMap<String, IEDDNode> childrenCache = m_ChildrenCache;
		if (childrenCache == null) {
			synchronized (LAZY_INIT_MUTEX) {
				childrenCache = m_ChildrenCache;
				if(childrenCache == null) {	// double-checked locking
					childrenCache = createChildMap();
					m_ChildrenCache = childrenCache;
				}					
			}
		}
		
		// The lookup key is the prefix and local name joined directly, so a null prefix becomes
		// the text "null". It must match the form produced by the children's getUniqueKey().
		return childrenCache.get(strPrefix + strLocalName);
	}
	
	private HashMap<String, IEDDNode> createChildMap() {
		HashMap<String, IEDDNode> childrenCache = new HashMap<String, IEDDNode>();
		List<? extends IEDDNode> children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			// If two children share a unique key, the later one overwrites the earlier in the map.
			childrenCache.put(children.get(i).getUniqueKey(), children.get(i));
		}
		
		return childrenCache;
	}

	@Override
	public boolean hasChildren() {
		return !m_Children.isEmpty();
	}
	
	
	// -- private methods -->

	private List<AbstractDocDefNode> getChildren(DocDefElement element) {
		List<AbstractDocDefNode> children = new Vector<>();
		List<? extends IEDDNode> elementChildren = element.getChildren();
		Iterator<? extends IEDDNode> iterator = elementChildren.iterator();
		while (iterator.hasNext()) {
			IEDDNode node = (IEDDNode) iterator.next();
			AbstractDocDefNode child = (AbstractDocDefNode) node;
			children.add(child);
		}
		return children;
	}

	/**
	 * Compares child with every existing child of the target and throws on the first clash:
	 * references clash on equal IDs, while attributes and elements are compared by name through
	 * checkValidNode. Nodes of different kinds are never compared.
	 */
	private void checkMoveOperation(AbstractDocDefNode child, DocDefElement parentElement) {
		List<AbstractDocDefNode> children = getChildren(parentElement);
		Iterator<AbstractDocDefNode> iterator = children.iterator();
		while (iterator.hasNext()) {
			AbstractDocDefNode node = iterator.next();

			if (node instanceof DocDefReference && child instanceof DocDefReference) {
				DocDefReference currentDocRef = (DocDefReference) node;
				DocDefReference docDef = (DocDefReference) child;
				if (currentDocRef.getID().equals(docDef.getID())) {
					throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmovereference"));
				}
			} else if (node instanceof DocDefAttribute && child instanceof DocDefAttribute) {
				DocDefAttribute currentAttribute = (DocDefAttribute) node;
				DocDefAttribute attrribute = (DocDefAttribute) child;
				checkValidNode(currentAttribute, attrribute);
			} else if (node instanceof DocDefElement && child instanceof DocDefElement) {
				DocDefElement currentElement = (DocDefElement) node;
				DocDefElement element = (DocDefElement) child;
				checkValidNode(currentElement, element);
			}
		}
	}

	private void checkValidNode(AbstractDocDefNode currentNode, AbstractDocDefNode node) {
		// Two unprefixed nodes clash on exactly equal local names. Two prefixed nodes clash when
		// their prefixes resolve to namespace URIs that are equal ignoring case and their local
		// names are also equal ignoring case. A prefixed node never clashes with an unprefixed
		// one.
		if (currentNode.getNamespacePrefix() == null && node.getNamespacePrefix() == null) {
			if (currentNode.getLocalName().equals(node.getLocalName())) {
				throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmovenode"));
			}
		} else {
			if (currentNode.getNamespacePrefix() != null && node.getNamespacePrefix() != null) {
				String strURI = getParentEDD().getDocDefManager().getNamespaceURI(currentNode.getNamespacePrefix());
				String strCurrentURI = getParentEDD().getDocDefManager().getNamespaceURI(node.getNamespacePrefix());
				if (strURI.equalsIgnoreCase(strCurrentURI) && currentNode.getLocalName().equalsIgnoreCase(node.getLocalName())) {
					throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefelement_cannotmovenode"));
				}
			}
		}
	}
	
	@Override
	public List<IEDDNode> getNodes(IEDDNodeFiler filter) {
		// Collects matches depth-first in pre-order: this element first if accepted, then each
		// child's own matches in child order.
		List<IEDDNode> matchingNodes = new Vector<IEDDNode>();
		
		if(filter.acceptsNode(this)) {
			matchingNodes.add(this);
		}
		
		List<? extends IEDDNode> childs = getChildren();
		for(IEDDNode curChild:childs) {
			matchingNodes.addAll(curChild.getNodes(filter));
		}
		
		return matchingNodes;
	}
	
	
	@Override
	public String toString() {
		// Joins prefix and local name directly, so an unprefixed element prints as "null" followed
		// by its name.
		return getNamespacePrefix() + getLocalName();
	}

}
