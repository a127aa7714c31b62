package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.AttachmentDataType;
import com.prironix.edp.commons.edd.definition.datatypes.DocnumDataType;
import com.prironix.edp.commons.edd.definition.datatypes.HyperlinkDataType;
import com.prironix.edp.commons.edd.definition.datatypes.NoValueDataType;
import com.prironix.edp.commons.edd.definition.datatypes.SimpleDataType;
import com.prironix.edp.commons.edd.definition.datatypes.TimestampDataType;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Manages :
 * <ul>
 * 	<li>{@link DocumentDefinition}s belonging to this {@link EDDModel}</li>
 * 	<li>custom and default {@link AbstractDataType}s</li>
 * </ul>
 *
 */
public class DocumentDefinitionManager { 

	public static final String STANDARD_DOCNUM_ID = "docnum";
	
	private static final String STANDARD_NOVALUE_ID = "novalue";
	private static final String STANDARD_HYPERLINK_ID = "hyperlink";
	private static final String STANDARD_TIMESTAMP_ID = "timestamp";

	/**
	 * Held weakly. If the model is gone or null, the standard data types are not created and
	 * addNewNamespace sends no notification.
	 */
	private final WeakReference<EDDModel> m_ParentEDD;
	
	private String m_strName;
	private String m_strVersion;

	private final List<DocumentDefinition> m_DocDefs;
	
	/*
	 * Sorted by ID, ignoring case, since data type names can be written in camel case.
	 */
	private final SortedMap<String, AbstractDataType> m_DocDefDataTypes;
	private SimpleDataType m_DefaultDateTimeDataType;
	private SimpleDataType m_DefaultFloatDataType;
	private SimpleDataType m_DefaultLongDataType;
	private SimpleDataType m_DefaultTextDataType;

	private NoValueDataType m_DefaultNoValueDataType;
	private DocnumDataType m_DefaultDocnumDataType;
	private HyperlinkDataType m_DefaultHyperlinkDataType;
	private TimestampDataType m_DefaultTimestampDataType;

	private final SortedMap<String, String> m_Namespaces;
	
	private final Map<String, String> m_NewNamespaces;
	
	/***
	 * Creates a new document definition manager.
	 * 
	 * @param strName
	 * @param strVersion
	 * @param parentEDD
	 */
	public DocumentDefinitionManager(final String strName, final String strVersion, final EDDModel parentEDD) {
		super();
		
		m_strName = strName;
		m_strVersion = strVersion;
		m_ParentEDD = new WeakReference<EDDModel>(parentEDD);
		
		m_DocDefs = new Vector<DocumentDefinition>();

		// Sorted Map, no duplicates
		m_DocDefDataTypes = new TreeMap<String, AbstractDataType>(new Comparator<String>() {
		     @Override
		     public int compare(String str1, String str2) {
		         // Keys that differ only in case are the same key, so "Text" and "TEXT" share one
		         // entry. A null ID throws NullPointerException on get or put.
		         return str1.toLowerCase().compareTo(str2.toLowerCase());  
		     }
		});
		/*
		 * Creation of data type of predefined types
		 */
		initStandardDataTypes();	
		// The data type map must exist before initStandardDataTypes runs, because it registers
		// through addDocDefDataType.
		m_Namespaces = new TreeMap<String, String>();
		m_NewNamespaces = new HashMap<String, String>();
		
		// Must follow the creation of m_Namespaces. The standard prefixes go only into
		// m_Namespaces, so getNewNamespaces never lists them.
		initStandardNamespaces();
	}
	
	/**
	 * Creates the predefined data types and adds them to the dictionary.
	 */
	private void initStandardDataTypes() {
		// create type DateTime dynamically
		final EDDModel eddModel = m_ParentEDD.get();
		// With no parent model, every default type getter returns null, and removeDocDefDataType
		// would reset references to null.
		if(eddModel == null) {
			return;
		}
		// The ID is the lower-cased base type name. Because addDocDefDataType skips IDs that are
		// already present in any casing, a type registered earlier under the same ID wins.
		m_DefaultDateTimeDataType = new SimpleDataType(BaseType.DATETIME.toString().toLowerCase(), eddModel.getDocDefDictManager());
		m_DefaultDateTimeDataType.setAutoNumber("");
		m_DefaultDateTimeDataType.setBaseType(BaseType.DATETIME);
		// add data type to the dictionary
		this.addDocDefDataType(m_DefaultDateTimeDataType);
		
		// create type Float dynamically
		m_DefaultFloatDataType = new SimpleDataType(BaseType.FLOAT.toString().toLowerCase(), eddModel.getDocDefDictManager());
		m_DefaultFloatDataType.setAutoNumber("");
		m_DefaultFloatDataType.setBaseType(BaseType.FLOAT);
		// add data type to the dictionary
		this.addDocDefDataType(m_DefaultFloatDataType);
		
		// create type Long dynamically
		m_DefaultLongDataType = new SimpleDataType(BaseType.LONG.toString().toLowerCase(), eddModel.getDocDefDictManager());
		m_DefaultLongDataType.setAutoNumber("");
		m_DefaultLongDataType.setBaseType(BaseType.LONG);
		// add data type to the dictionary
		this.addDocDefDataType(m_DefaultLongDataType);
		
		m_DefaultTextDataType = new SimpleDataType(BaseType.TEXT.toString().toLowerCase(), eddModel.getDocDefDictManager());
		m_DefaultTextDataType.setAutoNumber("");
		m_DefaultTextDataType.setBaseType(BaseType.TEXT);
		this.addDocDefDataType(m_DefaultTextDataType);
		
		// create no-value data type 
		m_DefaultNoValueDataType = new NoValueDataType(STANDARD_NOVALUE_ID, eddModel.getDocDefDictManager());
		m_DefaultNoValueDataType.setBaseType(BaseType.TEXT);
		this.addDocDefDataType(m_DefaultNoValueDataType);
		
		// create docnum data type
		m_DefaultDocnumDataType = new DocnumDataType(STANDARD_DOCNUM_ID, eddModel.getDocDefDictManager());
		m_DefaultDocnumDataType.setBaseType(BaseType.TEXT);
		m_DefaultDocnumDataType.setAutonumber("universal");
		
		this.addDocDefDataType(m_DefaultDocnumDataType);
		
		// create hyperlink data type
		m_DefaultHyperlinkDataType = new HyperlinkDataType(STANDARD_HYPERLINK_ID, eddModel.getDocDefDictManager());
		m_DefaultHyperlinkDataType.setProtocol(Protocol.HTTP);
		this.addDocDefDataType(m_DefaultHyperlinkDataType);
		
		// create timestamp data type
		m_DefaultTimestampDataType = new TimestampDataType(STANDARD_TIMESTAMP_ID, eddModel.getDocDefDictManager());
		this.addDocDefDataType(m_DefaultTimestampDataType);
	}
	
	public String getName() {
		return m_strName;
	}
	
	public void changeName(final String strName) {
		m_strName = strName;
	}
	
	public String getVersion() {
		return m_strVersion;
	}
	
	public void changeVersion(final String strVersion) {
		m_strVersion = strVersion;
	}
	
	public SimpleDataType getDefaultDateTimeDataType() {
		return m_DefaultDateTimeDataType;
	}
	
	public SimpleDataType getDefaultFloatDataType() {
		return m_DefaultFloatDataType;
	}
	
	public SimpleDataType getDefaultLongDataType() {
		return m_DefaultLongDataType;
	}
	
	public SimpleDataType getDefaultTextDataType() {
		return m_DefaultTextDataType;
	}
	
	public NoValueDataType getDefaultNoValueDataType() {
		return m_DefaultNoValueDataType;
	}
	
	public DocnumDataType getDefaultDocnumDataType() {
		return m_DefaultDocnumDataType;
	}
	
	public HyperlinkDataType getDefaultHyperlinkDataType() {
		return m_DefaultHyperlinkDataType;
	}
	
	public TimestampDataType getDefaultTimestampeDataType() {
		return m_DefaultTimestampDataType;
	}
		
	/**
	 * Adds default namespaces
	 */
	private void initStandardNamespaces() {
		// Any later call with the same prefix overwrites these URIs.
		addNamespace("edp", "http://www.prironix.com/2009/edp");
		addNamespace("edpm", "http://www.prironix.com/2009/edp-meta");
		addNamespace("edpf", "http://www.prironix.com/2009/edp-function");
	}
	
	public String getDefaultEDPNamespaceURL() {
		return m_Namespaces.get("edp");
	}
	
	public String getDefaultEDPMNamespaceURL() {
		return m_Namespaces.get("edpm");
	}
	
	/**
	 * Add DocumentDefinition to the list of DocumentDefinitions.
	 * 
	 * @param docDef
	 * @return Addition successful?
	 */
	public boolean addDocDef(final DocumentDefinition docDef) {
		return m_DocDefs.add(docDef);
	}
	
	/**
	 * Removes d from DocumentDefinition list.
	 * 
	 * @param d
	 * @return Removal successful?
	 */
	public boolean removeDocDef(final DocumentDefinition d) {
		return m_DocDefs.remove(d);
	}
	
	/**
	 * This list is sorted, hence modifying has unpredictable(!) behavior!
	 * 
	 * @return A sorted list of DocumentDefinitions.
	 */
	public List<DocumentDefinition> getDocDefs() {
		// Sorts the live list in place and returns it. This also changes which duplicate getDocDef
		// and getDocDefByDocType find first.
		Collections.sort(m_DocDefs);
		return m_DocDefs;
	}
	
	/**
	 * Returns the first DocumentDefinition with the matching DocType.
	 * 
	 * @param strDocType
	 * @return DocumentDefinition with equal DocType if available, else null.
	 */
	public DocumentDefinition getDocDefByDocType(final String strDocType) {
		DocumentDefinition d = null;
		for (final DocumentDefinition dd : m_DocDefs) {
			// Compares exactly and returns the first match in the current list order. A definition
			// with a null doc type throws NullPointerException here.
			if (dd.getDocType().equals(strDocType)) {
				d = dd;
				break;
			}
		}
		
		return d;
	}
	
	/**
	 * Retrieve a DocumentDefinition with matching ID.
	 * 
	 * @param strID
	 * @return matching docDef or null
	 */
	public DocumentDefinition getDocDef(final String strID) {
		DocumentDefinition docDef = null;
		
		final Iterator<DocumentDefinition> docDefsIterator = m_DocDefs.iterator();
		// Stops at the first definition whose ID matches exactly.
		while (docDef == null && docDefsIterator.hasNext()) {
			final DocumentDefinition currentDocDef = docDefsIterator.next();
			if (currentDocDef.getID().equals(strID)) {
				docDef = currentDocDef;
			}
		}
		
		return docDef;
	}
	
	/**
	 * Adds a DataType to the map for available DataTypes, if the dictionary does not already contain a DataType with
	 * the same ID.
	 * @param dataType
	 * 
	 */
	public void addDocDefDataType(final AbstractDataType dataType) {
		// The lookup ignores case, so a type whose ID differs only in case from a registered one
		// is silently dropped. The caller gets no indication.
		if (m_DocDefDataTypes.get(dataType.getID()) == null) {
			m_DocDefDataTypes.put(dataType.getID(), dataType);
		}
	}
	
	/**
	 * Removes a DataType from the dictionary.
	 * 
	 * @param dataType
	 */
	public void removeDocDefDataType(final AbstractDataType dataType) {
		final String strID = dataType.getID();
		
		/*
		 * Remove DataType from collection
		 */
		m_DocDefDataTypes.remove(strID);
		
		/*
		 * Replace references for DataType
		 */
		for (final DocumentDefinition docDef : m_DocDefs) {
			final DocDefElement docRoot = docDef.getDocRoot();
			// Node type IDs are compared exactly here, unlike the case-insensitive map keys. The
			// root's data type must not be null.
			if (strID.equals(docRoot.getDataType().getID())) {
				docRoot.setDataType(m_DefaultTextDataType);
			}
			if (docRoot.hasChildren()) {
				// Children go through resetDocDefDataTypeFromNode, which leaves DocDefReference
				// nodes and their subtrees unchanged.
				for (AbstractDocDefNode childNode : this.getChildren(docRoot)) {
					resetDocDefDataTypeFromNode(childNode, strID, m_DefaultTextDataType);
				}
			}
		}
	}
	
	/**
	 * Replaces a DataType for a given ID.
	 * 
	 * @param strID
	 * @param dataType
	 */
	public void editDocDefDataType(final String strID, final AbstractDataType dataType) {
		/*
		 * Add DataType to the collection
		 */
		m_DocDefDataTypes.put(strID, dataType);
		
		/*
		 * Replace references for DataType
		 */
		for (final DocumentDefinition docDef : m_DocDefs) {
			// Unlike addDocDefDataType, put above replaces any existing entry. An existing key
			// keeps its original casing, and the map key is strID even if dataType.getID()
			// differs. Here the root also goes through resetDocDefDataTypeFromNode.
			final DocDefElement docRoot = docDef.getDocRoot();
			resetDocDefDataTypeFromNode(docRoot, strID, dataType);
		}
	}
	
	/**
	 * @return A {@link Set} of all registered {@link AbstractDataType} {@link String} identifiers.
	 */
	public Set<String> getDocDefDataTypeIDs() {
		// Live view in case-insensitive order. Removing from it removes the data type without
		// resetting node references.
		return m_DocDefDataTypes.keySet();
	}
	
	/**
	 * Retrieves the AbstractDataType specified by ID.
	 * 
	 * @param strID
	 * @return an AbstractDataType
	 */
	public AbstractDataType getDocDefDataType(final String strID) {
		// The lookup ignores case. It returns null if nothing matches.
		return m_DocDefDataTypes.get(strID);
	}

	/**
	 * @return a {@link List} of all {@link AbstractDataType} dataTypes representing a DocNumber {@link AbstractDataType}
	 */
	public List<AbstractDataType> getDocNumberDataTypes() {
		final List<AbstractDataType> docNumberDataTypes = new ArrayList<AbstractDataType>();

		final Collection<AbstractDataType> dataTypes = m_DocDefDataTypes.values();

		for (AbstractDataType curDataType : dataTypes) {
			// Both the behaviour and the concrete class must match. For example, a DocnumDataType
			// with another behaviour is excluded. Results follow the map's key order.
			if ((curDataType.getBehaviour() == Behaviour.DOCNUM) || (curDataType.getBehaviour() == Behaviour.ATTACHMENT)) {
				if (curDataType instanceof DocnumDataType) {
					docNumberDataTypes.add(curDataType);
				}
				else if (curDataType instanceof AttachmentDataType) {
					docNumberDataTypes.add(curDataType);
				}
			}
		}

		return docNumberDataTypes;
	}
	
	private void resetDocDefDataTypeFromNode(final AbstractDocDefNode node, final String strID, final AbstractDataType dataType) {
		// References are skipped together with everything below them.
		if (node instanceof DocDefReference) {
			return;
		}
		
		// Every non-reference node must have a non-null data type. The ID comparison is exact.
		if (strID.equals(node.getDataType().getID())) {
			node.setDataType(dataType);
		}
		if (node instanceof DocDefElement) {
			final DocDefElement n = (DocDefElement) node;
			if (n.hasChildren()) {
				for (AbstractDocDefNode childNode : getChildren(n)) {
					resetDocDefDataTypeFromNode(childNode, strID, dataType);
				}
			}
		}
	}
	
	/**
	 * Sets the namespace using the given prefix and uri.
	 * 
	 * @param strPrefix
	 * @param strURI
	 */
	public void setNamespaceURI(final String strPrefix, final String strURI) {
		// Same effect as addNamespace. Neither method records the prefix as new or notifies
		// listeners.
		m_Namespaces.put(strPrefix, strURI);
	}
	
	public void addNamespace(final String strPrefix, final String strURI) {
		m_Namespaces.put(strPrefix, strURI);
	}
	
	public void addNewNamespace(final String strPrefix, final String strURI) {
		// The prefix is recorded in both maps, so removeNamespace must clear both.
		addNamespace(strPrefix, strURI);
		m_NewNamespaces.put(strPrefix, strURI);
		
		final EDDModel defaultEDD = m_ParentEDD.get();
		// Listeners hear of new namespaces only through this method.
		if(defaultEDD != null) {
			defaultEDD.notifyListener();
		}
	}
	
	public void removeNamespace(final String strPrefix) {
		m_Namespaces.remove(strPrefix);
		m_NewNamespaces.remove(strPrefix);
	}
	
	/**
	 * @return A {@link Set} containing all registered namespace prefixes.
	 */
	public Set<String> getNamespacePrefixes() {
		// Live key view, sorted by prefix in case-sensitive natural order.
		return m_Namespaces.keySet();
	}

	/**
	 * @return A {@link Map} containing all registered namespace prefixes and corresponding new URIs.
	 */
	public Map<String, String> getNewNamespaces() {
		// Returns the live map. Changes made through it bypass m_Namespaces and listener
		// notification.
		return m_NewNamespaces;
	}
	
	/**
	 * @param strPrefix
	 * @return The namespace URI with the same prefix or null, if not available
	 */
	public String getNamespaceURI(final String strPrefix) {
		return m_Namespaces.get(strPrefix);
	}

	/**
	 * Retrieves the namespace from the dictionary by specified URI.
	 * 
	 * @param strURI The namespace to search for
	 * @return The prefix of the found namespace or null, if no namespace can be found
	 */
	public String getNamespacePrefix(final String strURI) {
		String strPrefix = null;
		
		// When several prefixes share a URI, the alphabetically first prefix is returned. A null
		// URI throws NullPointerException.
		for (String strCurrentPrefix : getNamespacePrefixes()) {
			String strCurrentURI = getNamespaceURI(strCurrentPrefix);
			if (strURI.equals(strCurrentURI)) {
				strPrefix = strCurrentPrefix;
				break;
			}
		}
		
		return strPrefix;
	}

	
	private List<AbstractDocDefNode> getChildren(DocDefElement element) {
		List<AbstractDocDefNode> children = new Vector<AbstractDocDefNode>();
		final List<? extends IEDDNode> elementChildren = element.getChildren();
		for (IEDDNode node : elementChildren) {
			// Every child must be an AbstractDocDefNode, or this throws ClassCastException. The
			// returned list is a fresh Vector.
			AbstractDocDefNode child = (AbstractDocDefNode) node;
			children.add((child));
		}
		
		return children;
	}

	/**
	 * @return all definitions managed by this document definition manager.
	 */
	public List<? extends IDocumentDefinition> getDocumentDefinitions() {
		// Returns the live list as is, without the sorting that getDocDefs applies.
		return m_DocDefs;
	}
	
	/**
	 * Modify predicates equal to {@code strOldName} to {@code strNewName}.
	 * @param strOldName
	 * @param strNewName
	 */
	public void adjustNodeRestrictionDefinitions(String strOldName, String strNewName) {
		
		for (IDocumentDefinition curDocDef : getDocumentDefinitions()) {
			adjustNodeRestrictionDefinitionsCore(curDocDef.getDocRoot(), strOldName, strNewName);
		}
		
	}
	
	
	private void adjustNodeRestrictionDefinitionsCore(IEDDNode node, String strOldName, String strNewName) {
		
		if(node instanceof DocDefReference) {
			// The subtrees below references are also left untouched.
			return; // no action required for references
		}
				
		// Children are updated before the node itself.
		for (IEDDNode curChild : node.getChildren()) {
			adjustNodeRestrictionDefinitionsCore(curChild, strOldName, strNewName);
		}
		
		// Every non-reference node in the tree must be an AbstractDocDefNode.
		AbstractDocDefNode typedDefNode = (AbstractDocDefNode) node;
				
		// Names match ignoring case. A null strOldName never matches, so nothing changes.
		if ((typedDefNode.getVisibilityPredicateName() != null) && typedDefNode.getVisibilityPredicateName().equalsIgnoreCase(strOldName)) {
			typedDefNode.setVisibilityPredicateName(strNewName, false);
		}
		
		if ((typedDefNode.getValueEditabilityPredicateName() != null) && typedDefNode.getValueEditabilityPredicateName().equalsIgnoreCase(strOldName)) {
			typedDefNode.setValueEditabilityPredicateName(strNewName, false);
		}
		
		if ((typedDefNode.getDeletabilityPredicateName() != null) && typedDefNode.getDeletabilityPredicateName().equalsIgnoreCase(strOldName)) {
			typedDefNode.setDeletabilityPredicateName(strNewName, false);
		}
		
		if ((typedDefNode.getCreatabilityPredicateName() != null) && typedDefNode.getCreatabilityPredicateName().equalsIgnoreCase(strOldName)) {
			typedDefNode.setCreatabilityPredicateName(strNewName, false);
		}
		
		if ((typedDefNode.getAttachAttachmentPredicateName() != null) && typedDefNode.getAttachAttachmentPredicateName().equalsIgnoreCase(strOldName)) {
			typedDefNode.setAttachAttachmentPredicateName(strNewName, false);
		}
		
		if ((typedDefNode.getReadExternalAttachmentPredicateName() != null) && typedDefNode.getReadExternalAttachmentPredicateName().equalsIgnoreCase(strOldName)) {
			typedDefNode.setReadExternalAttachmentPredicateName(strNewName, false);
		}
		
		if ((typedDefNode.getEditExternalAttachmentPredicateName() != null) && typedDefNode.getEditExternalAttachmentPredicateName().equalsIgnoreCase(strOldName)) {
			typedDefNode.setEditExternalAttachmentPredicateName(strNewName, false);
		}
		
	}
	
}
