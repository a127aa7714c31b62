/*
 * Ties together the managers of a document definition model and answers editor queries by
 * filtering the definitions held by its DocumentDefinitionManager. Root, merge and template lists
 * are rebuilt on each call from each definition's root, template, merge and creatable flags; the
 * merge and per-type template lists build on the root and template results. Valid child
 * definitions come from the parent node's own child definitions, kept only while the parent can
 * still hold one more of that type and every given filter accepts it. A random temporary ID is
 * drawn at construction and drawn again on each handleSave.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.document.model.AbstractNodeFilter;
import com.prironix.edp.commons.edd.document.model.IDocEditorSupport;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class EDDModel extends AbstractNotifyingModel implements IDocEditorSupport {

	public static final String VFS_FILE_PATH_EDD = "customer/desktop/";
	public static final String VFS_FILE_NAME_EDD = "edd.xml";
	/**
	 * Joins the folder and file name, giving customer/desktop/edd.xml.
	 */
	public static final String VFS_ABSOLUTE_PATH_EDD = VFS_FILE_PATH_EDD + VFS_FILE_NAME_EDD;
	
	/**
	 * Used by notifyListener()
	 */
	public static final String TYPE_ANY = "any";
	
	
	public static final String PREDICATE_NONEXISTENT_NAME = "NONEXISTINGPREDICATE";
	
	/**
	 * Not final because handleSave replaces it with a fresh random UUID, so callers see a
	 * different value after each save.
	 */
	private UUID m_TempID;

	/**
	 * Built in the constructor with this model as its parent; the manager keeps only a weak
	 * reference back, and calls notifyListener on this model when a new namespace is added.
	 */
	private final DocumentDefinitionManager m_DocDefManager;
	// created before the constructor body, the document definition manager needs it for its standard data types
	private final DocDefDictionaryManager m_DocDefDictManager = new DocDefDictionaryManager();
	/**
	 * Created right after the document definition manager and also given this model.
	 */
	private final PredicateManager m_PredicateManager;
	
	/*
	 * Which service has loaded the document definitions which this model organizes ?
	 */
	private final IEDPService m_EdpService;
	
	/***************************************************************************
	 * 
	 * Konstruktoren
	 * 
	 ***************************************************************************/
	
	/***
	 * Creates a new empty {@link EDDModel}.
	 * @param strDocDefName
	 * @param strVersion
	 * @param EdpService does this {@link EDDModel} correspond to a {@link IEDPService} ? 
	 */
	public EDDModel(final String strDocDefName, final String strVersion, final IEDPService EdpService) {
		super();

		// anlegen des verwaltenden managers
		m_DocDefManager = new DocumentDefinitionManager(strDocDefName, strVersion, this);
		// anlegen des Predicate-Managers   
		m_PredicateManager = new PredicateManager(this);    
		
		m_EdpService = EdpService;		
		
		// Each model instance starts with its own random ID.
		m_TempID = UUID.randomUUID();
	}
	
	/**
	 * Writes nothing itself; it only draws a new temporary ID.
	 */
	public void handleSave() {
		m_TempID = UUID.randomUUID();
	}
	
	public UUID getTempID() {
		return m_TempID;
	}
	
	/**
	 * Retrieve which {@link IEDPService} corresponds to this {@link EDDModel} 
	 * @return a {@link IEDPService} which corresponds to the {@link EDDModel} or null
	 */
	public IEDPService getEdpService() {
		return m_EdpService;
	}
	
	/***************************************************************************
	 * 
	 * allgemeine Methoden
	 * 
	 ***************************************************************************/

	// Manager Objekte
	public DocumentDefinitionManager getDocDefManager() {
		return m_DocDefManager;
	}
	
	public DocDefDictionaryManager getDocDefDictManager() {
		return m_DocDefDictManager;
	}
	
	public PredicateManager getPredicateManager() {
		return m_PredicateManager;
	}
	
	/**
	 * Name and version live only in the document definition manager; setName and setVersion change
	 * them there.
	 */
	public String getVersion() {
		return m_DocDefManager.getVersion();
	}

	@Override	
	public List<? extends IDocumentDefinition> getRootDocumentDefinitions() {

		// A new list on each call; it keeps definitions that are root, not template and creatable,
		// in the manager list's current order, which the manager's getDocDefs may have sorted in
		// place.
		Vector<IDocumentDefinition> rootDefs = new Vector<IDocumentDefinition>();
		Collection<? extends IDocumentDefinition> docDefs = m_DocDefManager.getDocumentDefinitions();

		Iterator<? extends IDocumentDefinition> defIterator = docDefs.iterator();
		
		while(defIterator.hasNext()) {
			IDocumentDefinition curDocDef = defIterator.next();
			boolean bIsRootDocDef = curDocDef.isRootDocDef();
			boolean bIsTemplateDocDef = curDocDef.isTemplateDocDef();

			if(bIsRootDocDef && !bIsTemplateDocDef && curDocDef.isCreatable()) {
				rootDefs.add(curDocDef);
			}
		}

		return rootDefs;
	}

	@Override
	public List<? extends IDocumentDefinition> getMergeDocumentDefinitions() {

		Vector<IDocumentDefinition> mergeDefs = new Vector<IDocumentDefinition>();
		// Starting from the root list means every merge definition is also root, non-template and
		// creatable; the creatable check here repeats one already passed.
		Collection<? extends IDocumentDefinition> rootDefs = this.getRootDocumentDefinitions();

		Iterator<? extends IDocumentDefinition> defIterator = rootDefs.iterator();

		while(defIterator.hasNext()) {
			IDocumentDefinition curDocDef = defIterator.next();
			boolean bIsMergeDocDef = curDocDef.isMergeDocDef();

			if(bIsMergeDocDef && curDocDef.isCreatable()) {
				mergeDefs.add(curDocDef);
			}
		}

		return mergeDefs;

	}

	@Override
	public Collection<? extends IDocumentDefinition> getTemplateDocumentDefinitions() {

		// The template counterpart of the root list: it keeps definitions that are both root and
		// template and are creatable.
		Vector<IDocumentDefinition> templateDefs = new Vector<IDocumentDefinition>();
		Collection<? extends IDocumentDefinition> allDefs = m_DocDefManager.getDocumentDefinitions();

		Iterator<? extends IDocumentDefinition> defIterator = allDefs.iterator();

		while(defIterator.hasNext()) {
			IDocumentDefinition curDocDef = defIterator.next();
			boolean bIsRootDocDef = curDocDef.isRootDocDef();
			boolean bIsTemplateDocDef = curDocDef.isTemplateDocDef();

			if(bIsRootDocDef && bIsTemplateDocDef && curDocDef.isCreatable()) {
				templateDefs.add(curDocDef);
			}
		}

		return templateDefs;

	}

	@Override
	public Collection<? extends IDocumentDefinition> getTemplateDocumentDefinitionsForType(final String strDocDefID) {

		Vector<IDocumentDefinition> templateDefsForType = new Vector<IDocumentDefinition>();
		Collection<? extends IDocumentDefinition> templateDefs = getTemplateDocumentDefinitions();

		for (IDocumentDefinition curDocDef : templateDefs) {
			// Matches on the target definition's ID with case-sensitive equals, so "Order" and
			// "order" are different types.
			if(curDocDef.getTemplateTargetDocDef().getID().equals(strDocDefID)) {
				templateDefsForType.add(curDocDef);
			}
		}

		return templateDefsForType;

	}

	@Override
	public Vector<IEDDNode> getValidChildDefinitions(final IEDNode parent) {
		// A null filter list means only the parent's capacity check decides.
		return getValidChildDefinitions(parent, null);
	}

	@Override
	public Vector<IEDDNode> getValidChildDefinitions(final IEDNode parent, final Vector<AbstractNodeFilter> filters) {

		Vector<IEDDNode> validChildDefs = new Vector<IEDDNode>();
		// Results keep the order of the parent's child definitions.
		final List<? extends IEDDNode> childDefs = parent.getChildDefinitions();

		Iterator<? extends IEDDNode> childIterator = childDefs.iterator();

		while(childIterator.hasNext()) {
			IEDDNode curNode = childIterator.next();
			boolean bValid = checkIfValid(curNode, parent, filters);
			if(bValid) {
				validChildDefs.add(curNode);
			}
		}

		return validChildDefs;
	}

	/**
	 * Check if the specified child can be added to the parent.
	 * 
	 * @param defNode
	 * @param parent
	 * @param filters
	 * @return whether the child can be added
	 */
	private boolean checkIfValid(final IEDDNode defNode, final IEDNode parent, final Vector<AbstractNodeFilter> filters)  {

		// Bereits maximale Anzahl an kindern?
		boolean bValid = parent.isAbleToContainMoreChildrenOfType(defNode, 0);
		// Returns early when the parent has no room, or when no filter list is given, so a null
		// list accepts every node that fits.
		if(!bValid || (filters == null)) {

			return bValid;
		} 
		// Ansonsten Pruefen ob ein Filter etwas dagegen hat
		for (int i = 0; i < filters.size(); i++) {

			AbstractNodeFilter curFilter = filters.get(i);
			// The first rejecting filter ends the check; an empty list rejects nothing, so the
			// node stays valid.
			boolean bAccepted = curFilter.acceptsNode(defNode, parent);
			if(!bAccepted) {
				bValid = false;

				return bValid;
			}
		}

		// Kein Filter hat etwas dagegen
		return bValid;
	}

	public void notifyListener() {
		// Sends an empty change event under TYPE_ANY, so listeners learn only that something
		// changed, not what.
		ModelChangeEvent e = new ModelChangeEvent();
		this.notifyListeners(TYPE_ANY, e);
	}
	
	// setter
	public void setName(final String strName) {
		m_DocDefManager.changeName(strName);
	}

	public void setVersion(final String strVersion) {
		m_DocDefManager.changeVersion(strVersion);
	}

}
