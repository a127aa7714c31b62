package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.definition.datatypes.DocnumDataType;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class DocumentDefinition implements IDocumentDefinition, Comparable<DocumentDefinition> {
	
	/**
	 * Cached when no template reference exists, so the tree is not searched again. A null cache
	 * means the value has not been computed yet.
	 */
	private static final String		TEMPLATE_TARGETDOCDEFID_NONE 		= "$$$NONE$$$";
	
	private String					m_strID;
	private DocDefElement			m_DocRoot;
	private boolean 		  		m_bIsNew;
	/**
	 * Held weakly so the definition does not keep its model alive. Callers fall back when it has
	 * been cleared.
	 */
	private final WeakReference<EDDModel>		m_ParentEDD;
	private String			  		m_strCachedTemplateTargetDocDefID	= null;
	
	public DocumentDefinition(EDDModel parentEDD, String strID) {
		m_ParentEDD = new WeakReference<EDDModel>(parentEDD);
		setID(strID);
	}
	
	public DocumentDefinition(EDDModel parentEDD, String strID, DocDefElement root) {
		m_ParentEDD = new WeakReference<EDDModel>(parentEDD);
		setID(strID);
		setDocRoot(root);
		m_bIsNew = false;
	}
	
	public EDDModel getParentEDD() {
		return m_ParentEDD.get();
	}
	
	/*
	* IDOCUMENTDEFINITION
	*/

	@Override
	public String getID() {
		return m_strID;
	}
	
	public void setID(String strID) {
		m_strID = strID;
	}
	
	@Override
	public DocDefElement getDocRoot() {
		return m_DocRoot;
	}
	
	public void setDocRoot(DocDefElement root) {
		m_DocRoot = root;
		// The root is forced to occur exactly once, on level 1 only. A null root throws here.
		m_DocRoot.setMin(1);
		m_DocRoot.setMax(1);
		
		// setzte Allowed Levels auf eine Level
		Vector<Integer> allowedLevels = new Vector<Integer>();
		allowedLevels.add(Integer.valueOf(1));
		m_DocRoot.setAllowedLevels(allowedLevels);
	}

	
	/*
	 * IDOCUMENTDEFINITION - Verschiedened Eigenschaften
	 */
	
	@Override
	public String getLabel() {
		EDDModel model = m_ParentEDD.get();
		// If the model has been collected, the ID is used as the label.
		if (model == null) return this.getID();
		DictionaryTerm term = model.getDocDefDictManager().getTerm(this);
		return term.getDenotation();
	}
	
	@Override
	public String getDescription() {
		EDDModel model = m_ParentEDD.get();
		if (model == null) return this.getID();
		DictionaryTerm term = model.getDocDefDictManager().getTerm(this);
		return term.getDescription();
	}
	
	@Override
	public String getDocType() {
		String strRes = "";
		if (m_DocRoot != null) {
			strRes = m_DocRoot.getQName();
		}	
		return strRes;
	}
	
	@Override
	public boolean isCreatable() {
		boolean bRes = true;
		if (m_DocRoot != null) {
			// No document or parent node is passed, so creatability is checked without any
			// document context.
			bRes = m_DocRoot.satisfiesCreatabilityRestrictions(null, null);
		}
		return bRes;
	}
	
	@Override
	public IEDDNode getDocnumNode() {
		IEDDNode qualifiedDocnumNode = null;
		IEDDNode fallbackDocnumNode = null;
		// Children are scanned in order. The first qualified docnum ends the scan; a fallback
		// docnum is only remembered. If neither is found, a fallback is created and added to the
		// root, so this method never returns null and can change the tree.
		List<? extends IEDDNode> children = getDocRoot().getChildren();
		for (IEDDNode curChild : children) {
			if (IDocumentDefinition.isFallbackDocnumDef(curChild)) {
				fallbackDocnumNode = curChild;
				continue;
			}
			if (curChild.isDocnum()) {
				qualifiedDocnumNode = curChild;
				break;
			}
		}
		if (qualifiedDocnumNode != null) {
			// first try to return a docnum element that is child of the root element
			return qualifiedDocnumNode;
		} else if (fallbackDocnumNode != null) {
			// then try to return the fallback docnum element
			return fallbackDocnumNode;
		}
		return this.createFallbackDocnumDef();
	}
	
	public IEDDNode createFallbackDocnumDef() {
		// Needs a live parent EDD. Called directly, it adds a new child to the root every time.
		DocnumDataType docnumDataType = getParentEDD().getDocDefManager().getDefaultDocnumDataType();
		DocDefAttribute edpDocnumEle = new DocDefAttribute(getParentEDD(), docnumDataType, "docnum", this, getDocRoot());
		edpDocnumEle.setNamespacePrefix("edp");
		// The local name of the fallback docnum is set to "docnum" by constructor.
		// The namespace is set to "edp" to make it different from a normal attribute
		// with name docnum.
		getDocRoot().addChild(edpDocnumEle);
		return edpDocnumEle;
	}
	
	@Override
	public Vector<IEDDNode> getAttachmentDefs() {
		return  getDocRoot().getAttachmentDefs();
	}
	
	@Override
	public Vector<IEDDNode> getHyperlinkDefs() {
		return getDocRoot().getHyperlinkDefs();
	}

	@Override
	public boolean isRootDocDef() {
		boolean bIsRootDocDef = false;
		if (getDocRoot() != null) {
			// getDocnumNode never returns null, so this is true whenever a root is set.
			IEDDNode docnumNode = getDocnumNode();
			if (docnumNode != null) {
				bIsRootDocDef = true;
			}
		}
		return bIsRootDocDef;
	}
	
	@Override
	public boolean isMergeDocDef() {
		boolean bIsMergeDocDef = false;
		if (getDocRoot() != null) {
			int iAttachmentFieldsCount = getDocRoot().countAttachments();
			// Exactly one attachment field qualifies. Both 0 and 2 or more do not.
			if (iAttachmentFieldsCount ==1) {
				bIsMergeDocDef = true;
			}
		}
		return bIsMergeDocDef;
	}	

	@Override
	public boolean isTemplateDocDef() {
		if (getTemplateTargetDocDef() != null) {
			return true;
		}
		return false;
	}

	@Override
	public IDocumentDefinition getTemplateTargetDocDef() {
		// The cached ID is valid only until the next structural change. handleElementsChanged must
		// be called to force a new search.
		String strDocDefID = m_strCachedTemplateTargetDocDefID;
		if (strDocDefID == null) {
			strDocDefID = getTemplateTargetDocDefID(getDocRoot());
			if (strDocDefID == null) {
				strDocDefID = TEMPLATE_TARGETDOCDEFID_NONE;
			}
			m_strCachedTemplateTargetDocDefID = strDocDefID;
		}
		if (strDocDefID.equals(TEMPLATE_TARGETDOCDEFID_NONE)) {
			return null;
		}
		EDDModel model = m_ParentEDD.get();
		// The cached ID is kept even when the model is gone. Only the lookup returns null.
		if (model == null) return null;
		
		return model.getDocDefManager().getDocDef(strDocDefID);
	}

	/**
	 * Depth-first in child order; the first template reference found wins. Plain references are
	 * not followed into.
	 */
	private String getTemplateTargetDocDefID(IEDDNode node) {
		if (node instanceof DocDefTemplateReference) {
			return ((DocDefTemplateReference)node).getID();
		} else if (node instanceof DocDefReference) {
			// nur constraints ueber template referenzen sind relevant. Also keine rekursive weiterverarbeitung, wenn es sich um eine normale Referenz handelt.
			return null;
		}
		for (IEDDNode curChild : node.getChildren()) {
			String strID = getTemplateTargetDocDefID(curChild);
			if (strID != null) {
				return strID;
			}
		}
		return null;
	}
	
	@Override
	public boolean isDocTypeReferenced(String strDocTypeID) {
		return hasReferenceDocType(getDocRoot(), strDocTypeID);
	}
	
	/**
	 * Liefert {@code true}, wenn eine Referenz unterhalb von {@code node} auf den DocType {@code strID} verweist.
	 * @param node
	 * @param strID
	 * @return {@code true}, wenn eine Referenz auf den gewuenschten DocType {@code strID} verweist.
	 */
	private boolean hasReferenceDocType(IEDDNode node, String strID) {
		if (node instanceof DocDefTemplateReference) {
			return ((DocDefTemplateReference)node).getID().equalsIgnoreCase(strID);
		} else if (node instanceof DocDefReference) {
			// A plain reference to this definition's own ID is not counted. Template references
			// match regardless. IDs are compared case-insensitively.
			if (!strID.equalsIgnoreCase(this.getID())) {
				return ((DocDefReference)node).getID().equalsIgnoreCase(strID);
			}
			return false;
		} else {
			for (IEDDNode curChild : node.getChildren()) {
				if (hasReferenceDocType(curChild, strID)) return true;
			}
		}
		return false;
	}
	
	@Override
	public String getNumberrangeKey() {
		// Can add a fallback docnum node to the root if none exists yet.
		return getDocnumNode().getAutonumber();
	}
	
	// INTERN
	
	/**
	 * Muss innerhalb einer Änderung am Aufbau der DocDefElements aufgerufen werden, bzw wenn doch die Templateinfo aus dem Cache entfernt wird: --> es wird beim NÄCHSTEN Zugriff dann wieder danach gesucht
	 */
	public void handleElementsChanged() {
		m_strCachedTemplateTargetDocDefID = null;
	}

	/**
	 * Marks this DocDef as new and notifies the listener of the parent EDD.
	 */
	public void markAsNew() {
		EDDModel defaultEDD = m_ParentEDD.get();
		if (defaultEDD != null) {
			// The listener is notified before the flag is set, so isNew() still returns the
			// previous value during notification.
			defaultEDD.notifyListener();
		}
		m_bIsNew = true;
	}
	
	public boolean isNew() {
		return m_bIsNew;
	}

	/*
	 *  Sortieren
	 */
	
	@Override
	public int compareTo(DocumentDefinition docDef) {
		// Ordering is by ID, case-sensitive, matching equals and hashCode. A null ID throws in all
		// three.
		return m_strID.compareTo(docDef.getID());
	}
	
	@Override
	public int hashCode() {
		return this.m_strID.hashCode();
	};
	
	@Override
	public boolean equals(Object objOther) {
		boolean bEquals;
		if (objOther == null) {
			bEquals = false;
		} else if (objOther == this) {
			bEquals = true;
		} else if (objOther instanceof IDocumentDefinition) {
			final IDocumentDefinition docDef = (IDocumentDefinition)objOther;
			// Any IDocumentDefinition with the same ID counts as equal, whatever its class.
			bEquals = (this.getID().equals(docDef.getID()));
		} else {
			bEquals = false;
		}
		return bEquals;
	};

}
