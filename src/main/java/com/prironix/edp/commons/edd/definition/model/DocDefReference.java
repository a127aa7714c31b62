/*
 * A definition node that stands in for the root element of another document definition, which it
 * finds by ID through the definition manager of the parent EDD model. Most getters, restriction
 * checks and setters look up the referenced definition again on each call and forward to its root.
 * When no manager or definition is reachable, they fall back to null, false, an empty string, an
 * empty list or the default excerpt mode. Changing the ID clears the owning definition's cached
 * template target. The level range is bounded by a local max-levels value, the attachment,
 * hyperlink, auto-data target and filtered node lists are always empty, and child removal is
 * refused.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.ReferenceNode;

import java.util.List;
import java.util.Vector;

public class DocDefReference extends AbstractDocDefNode {
	
	/**
	 * ID of the referenced document definition, used as the lookup key in the manager; it is not
	 * the ID of the definition that owns this node.
	 */
	private String					m_strID;
	/**
	 * Definition that owns this node; it is told when the ID changes so it can drop its cached
	 * template target.
	 */
	private final DocumentDefinition		m_DocDef;
	/**
	 * Stays 0 until setMaxLevels is called, and with 0 isInLevelRange accepts only levels of 0 or
	 * below.
	 */
	private int						m_iMaxLevels;
	
	public DocDefReference(EDDModel parentEDD, String strID, DocumentDefinition docDef, IEDDNode parent) {
		super(parentEDD, "default", docDef, parent);
		m_strID = strID;
		m_DocDef = docDef;
	}
	
	public String getID() {
		return m_strID;
	}

	public int getMaxLevels() {
		return m_iMaxLevels;
	}
	
	public void setID(String strID) {
		// A null argument throws NullPointerException here; an unchanged ID returns without
		// touching the owner's cache.
		if (!strID.equals(m_strID)) {
			m_strID = strID;
			// Clears the owner's cached template target ID so the next getTemplateTargetDocDef
			// scans the tree again; without this a renamed template reference would keep resolving
			// to the old target.
			m_DocDef.handleElementsChanged();
		}
	}

	public void setMaxLevels(int iMaxLevels) {
		m_iMaxLevels = iMaxLevels;
	}

	/*
	 * IEDDNode
	 */

	/**
	 * @return the root of the referenced definition; null when no manager is reachable or it
	 *         holds no definition for m_strID
	 */
	private DocDefElement getReferencedRoot() {
		DocumentDefinitionManager docDefManager = getDocDefManager();
		// Nothing is cached, so a changed ID or a definition newly added to the manager takes
		// effect on the next call.
		DocumentDefinition docDef = (docDefManager == null) ? null : docDefManager.getDocDef(m_strID);
		return (docDef == null) ? null : docDef.getDocRoot();
	}

	/**
	 * Same lookup as getReferencedRoot, but returns the definition itself; null when no manager or
	 * no definition for the ID is reachable.
	 */
	public IDocumentDefinition getReferencedDocumentDefinition() {
		IDocumentDefinition refDocDef = null;
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			refDocDef = docDefManager.getDocDef(m_strID);
		}
		return refDocDef;
	}

	/*
	 * IEDDNode - RECHTEDEFINITIONEN
	 */
	@Override
	public String getVisibilityPredicateName() {
		// The predicate getters below all follow this pattern: they return the referenced root's
		// value, or null when no manager or no definition for m_strID is reachable.
		String strPred = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strPred = refRoot.getVisibilityPredicateName();
		}
		return strPred;
	}

	@Override
	public String getValueEditabilityPredicateName() {
		String strPred = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strPred = refRoot.getValueEditabilityPredicateName();
		}
		return strPred;
	}

	@Override
	public String getDeletabilityPredicateName() {
		String strPred = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strPred = refRoot.getDeletabilityPredicateName();
		}
		return strPred;
	}

	@Override
	public String getCreatabilityPredicateName() {
		String strPred = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strPred = refRoot.getCreatabilityPredicateName();
		}
		return strPred;
	}

	@Override
	public String getAttachAttachmentPredicateName() {
		String strPred = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strPred = refRoot.getAttachAttachmentPredicateName();
		}
		return strPred;
	}

	@Override
	public String getReadExternalAttachmentPredicateName() {
		String strPred = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strPred = refRoot.getReadExternalAttachmentPredicateName();
		}
		return strPred;
	}

	@Override
	public String getEditExternalAttachmentPredicateName() {
		String strPred = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strPred = refRoot.getEditExternalAttachmentPredicateName();
		}
		return strPred;
	}

	@Override
	public boolean satisfiesVisibilityRestrictions(IEDNode node) {
		// The restriction checks default to false, so an unresolved reference fails every check,
		// for example it counts as not visible or not deletable.
		boolean bRes = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bRes = refRoot.satisfiesVisibilityRestrictions(node);
		}
		return bRes;
	}

	@Override
	public boolean satisfiesValueEditabilityRestrictions(IEDNode node) {
		boolean bRes = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bRes = refRoot.satisfiesValueEditabilityRestrictions(node);
		}
		return bRes;
	}

	@Override
	public boolean satisfiesDeletabilityRestrictions(IEDNode node) {
		boolean bRes = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bRes = refRoot.satisfiesDeletabilityRestrictions(node);
		}
		return bRes;
	}

	@Override
	public boolean satisfiesCreatabilityRestrictions(IEDPDocument doc, IEDNode parentNode) {
		boolean bRes = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bRes = refRoot.satisfiesCreatabilityRestrictions(doc, parentNode);
		}
		return bRes;
	}

	@Override
	public boolean satisfiesAttachAttachmentRestrictions(IEDNode node) {
		boolean bRes = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bRes = refRoot.satisfiesAttachAttachmentRestrictions(node);
		}
		return bRes;
	}

	@Override
	public boolean satisfiesReadExternalAttachmentRestrictions(IEDNode node) {
		boolean bRes = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bRes = refRoot.satisfiesReadExternalAttachmentRestrictions(node);
		}
		return bRes;
	}

	@Override
	public boolean satisfiesEditExternalAttachmentRestrictions(IEDNode node) {
		boolean bRes = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bRes = refRoot.satisfiesEditExternalAttachmentRestrictions(node);
		}
		return bRes;
	}

	@Override
	public boolean isUsedInTitle() {
		boolean bIsUsedInTitle = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bIsUsedInTitle = refRoot.isUsedInTitle();
		}
		return bIsUsedInTitle;
	}

	@Override
	public boolean isUsedInSummary() {
		boolean bIsUsedInSummary = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bIsUsedInSummary = refRoot.isUsedInSummary();
		}
		return bIsUsedInSummary;
	}

	@Override
	public String getDefaultValue() {
		// Unlike the predicate names, the default value and local name fall back to an empty
		// string rather than null.
		String strDefaultValue = "";
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strDefaultValue = refRoot.getDefaultValue();
		}
		return strDefaultValue;
	}

	@Override
	public boolean isUsedInOutline() {
		// Always true, without consulting the referenced root.
		return true;
	}

	@Override
	public boolean isInLevelRange(int level) {
		boolean bResult = false;
		// Ueberpruefen, ob das dereferenzierte Dokument nun mit seinen AllowedLevels in der definierten Range liegt
		if (level <= m_iMaxLevels) {
			bResult = true;
		}
		return bResult;
	}
	
	@Override
	public AbstractDataType getDataType() {
		AbstractDataType dataType = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			dataType = refRoot.getDataType();
		}
		return dataType;
	}

	@Override
	public String getLocalName() {
		String strLocalName = "";
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strLocalName = refRoot.getLocalName();
		}
		return strLocalName;
	}

	@Override
	public String getNamespacePrefix() {
		String strNamespacePrefix = null;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			strNamespacePrefix = refRoot.getNamespacePrefix();
		}
		return strNamespacePrefix;
	}
	
	
	@Override
	public boolean isAutonumbered() {
		boolean bIsAutonumbered = false;
		DocDefElement refRoot = getReferencedRoot();
		if (refRoot != null) {
			bIsAutonumbered = refRoot.isAutonumbered();
		}
		return bIsAutonumbered;
	}
	
	@Override
	public void setDataType(AbstractDataType dataType) {
		// The setters write through to the referenced root, so the change is seen by the
		// referenced definition and every reference with the same ID; when nothing resolves, the
		// call is silently ignored.
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				docDef.getDocRoot().setDataType(dataType);
			}
		}
	}

	@Override
	public void setLocalName(String strLocalName) throws IllegalArgumentException {
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				docDef.getDocRoot().setLocalName(strLocalName);
			}
		}
	}

	@Override
	public void setNamespacePrefix(String strNamespacePrefix) {
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				docDef.getDocRoot().setNamespacePrefix(strNamespacePrefix);
			}
		}
	}

	@Override
	public ExcerptMode getExcerptMode() {
		// An unresolved reference reports the default excerpt mode.
		ExcerptMode excerptMode = ExcerptMode.getDefaultValue();
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				excerptMode = docDef.getDocRoot().getExcerptMode();
			}
		}
		return excerptMode;
	}
	
	@Override
	public boolean isExcerptValue() {
		boolean bExcerptValue = false;
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				bExcerptValue = docDef.getDocRoot().isExcerptValue();
			}
		}
		return bExcerptValue;
	}

	@Override
	public boolean isDocumentReference() {
		return true;
	}
	
	@Override
	public IEDNode createEDNode(IEDNode parent, IEDPDocument doc) {
		// The node is initialised before it is attached, and a null parent leaves it detached.
		ReferenceNode node = new ReferenceNode(this, doc, parent);
		initNode(node);
		if (parent != null) {
			parent.addChild(node);
		}
		return node;
	}
	
	/*
	 * IEDDNODE
	 */

	@Override
	public List<? extends IEDDNode> getChildren() {
		// An empty Vector when unresolved; otherwise the referenced root's own child list is
		// returned as is, so this node exposes the referenced definition's children.
		List<? extends IEDDNode> children = new Vector<IEDDNode>();
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				children = docDef.getDocRoot().getChildren();
			}
		}
		return children;
	}	
	
	@Override
	public IEDDNode getChild(String strPrefix, String strLocalName) {
		IEDDNode result = null;
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				result = docDef.getDocRoot().getChild(strPrefix, strLocalName);
			}
		}
		return result;		
	}
	
	@Override
	public boolean hasChildren() {
		boolean bHasChildren = false;
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				bHasChildren = docDef.getDocRoot().hasChildren();
			}
		}
		return bHasChildren;
	}
	

	@Override
	public int countAttachments() {
		// Counts from this node's own isAttachment flag, not from the referenced root, even though
		// getAttachmentDefs always returns an empty list.
		if (isAttachment()) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public Vector<IEDDNode> getAttachmentDefs() {
		return new Vector<IEDDNode>();
	}

	@Override
	public Vector<IEDDNode> getHyperlinkDefs() {
		return new Vector<IEDDNode>();
	}

	@Override
	public Vector<IEDDNode> getAutoDataTargetDefs() {
		return new Vector<IEDDNode>();
	}

	@Override
	public String getAutoDataDetailQuery() {
		// An empty string when the reference does not resolve.
		String strDetailQuery = "";
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				strDetailQuery = docDef.getDocRoot().getAutoDataDetailQuery();
			}
		}
		return strDetailQuery;
	}
	
	@Override
	public void setHelpText(String strLangCode, String strHelpText) {
		// it is not possible to set a help text on a reference object, so an empty method is used instead
	}
	
	@Override
	public String getHelpText() {
		String strHelpText = "";
		// Help text comes only from the referenced root, since setHelpText stores nothing.
		IDocumentDefinition refDocDef = getReferencedDocumentDefinition();
		if (refDocDef != null) {
			strHelpText = refDocDef.getDocRoot().getHelpText(); 
		}
		return strHelpText;
	}
		
	// PRIVATE METHODS
	
	private DocumentDefinitionManager getDocDefManager() {
		DocumentDefinitionManager docDefManger = null;
		// If the parent EDD is null, the manager is null and every delegating method returns its
		// fallback value.
		EDDModel defaultEDD = getParentEDD();
		if (defaultEDD != null) {
			docDefManger = defaultEDD.getDocDefManager();
		}
		return docDefManger;
	}
	
	@Override
	public void clearChildCache() {
		DocumentDefinitionManager docDefManager = getDocDefManager();
		if (docDefManager != null) {
			DocumentDefinition docDef = docDefManager.getDocDef(m_strID);
			if (docDef != null) {
				// Clears the child cache of the referenced root, which is shared by every
				// reference to the same ID.
				docDef.getDocRoot().clearChildCache();
			}
		}
		
	}

	
	@Override
	public boolean removeChild(AbstractDocDefNode node) {
		// we aren't able to remove a child of a document reference/ template reference, so we always return "false"
		return false;
	}
	
	@Override
	public List<IEDDNode> getNodes(IEDDNodeFiler filter) {
		// Returns an empty list regardless of the filter, so this node adds nothing to filtered
		// node searches.
		return new Vector<IEDDNode>();
	}

}
