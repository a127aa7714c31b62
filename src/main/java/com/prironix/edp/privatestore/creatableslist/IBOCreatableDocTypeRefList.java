/*
 * Declares the business-level operations on creatable document-type reference lists: looking lists
 * up by id or name, inserting and deleting them, reading their entries by index or by document
 * criteria, changing the sort order and applying workflow state changes. Listeners can be
 * registered for changes to the lists, and constant names are defined for a history list and a
 * favorites list.
 */
package com.prironix.edp.privatestore.creatableslist;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.List;

public interface IBOCreatableDocTypeRefList {
	
	public static final String NAME_LIST_HISTORY = "com.prironix.edp.privatestore.creatableHistory";
	public static final String NAME_LIST_FAVORITES = "com.prironix.edp.privatestore.creatableFavorites";
	
	public void addListsChangedListener(IModelChangedListener listener);
	
	public void removeListsChangedListener(IModelChangedListener listener);
	
	public CreatableDocTypeRefList getCreatableRefList(long CRLID);
	
	public CreatableDocTypeRefList getCreatableRefList(String listName);
	
	public boolean insertCreatableRefList(CreatableDocTypeRefList creatableRefList, boolean canChangeList);
	
	public void deleteCreatableRefList(CreatableDocTypeRefList creatableRefList);
	
	/**
	 * Returns an int, whereas the DAO count returns a long.
	 */
	public int getCreatableRefsCounted(CreatableDocTypeRefList list, ListGroupCriterion group);
	
	public CreatableDocTypeRef getCreatableRef(CreatableDocTypeRefList list, int index, ListGroupCriterion group);
	
	public List<CreatableDocTypeRef> getCreatableRefs(CreatableDocTypeRefList list, String docDefType);
	
	public List<CreatableDocTypeRef> getCreatableRefs(CreatableDocTypeRefList creatableDocTypeRefList, String documentType, String documentNumber, String docDefType);
	
	public void removeCreatableRefFromCreatableRefList(CreatableDocTypeRef creatableRef,CreatableDocTypeRefList creatableRefList);
	
	/*** Liefert den letzten Eintrag einer Liste */
	public CreatableDocTypeRef getLastUpdatedCreatableRef(CreatableDocTypeRefList list);

	/** Prüft, ob eine Creatable Ref von einem DocType in der Anzeigeliste enthalten ist */
	public boolean hasCreatableRef(CreatableDocTypeRefList list, String documentType, String documentNumber, String docDefType);
	
	public void changeSorting(CreatableDocTypeRefList list, CreatableDocTypeRefListSortKey sortKey);

	/**
	 * Takes a list of state changes for one document, whereas the DAO method applies a single
	 * change to given list ids.
	 */
	public void updateCreatableRefStates(List<WorkflowStateChange> stateChangeList, String documentType, String documentNumber, String docDefType);
	
}
