package com.prironix.edp.privatestore.doclist;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.List;

/** Presents document reference list and related functions to the client application.*/
public interface IBODocRefList
{
	/** Name of system list which presents favorites.*/
	public final static String NAME_LIST_FAVORITES = "com.prironix.edp.privatestore.docFavorites";
	
	/** Name of system list which presents history.*/
	public final static String NAME_LIST_HISTORY = "com.prironix.edp.privatestore.docHistory";

	/** Adds model listeners, which will be notified, once list of document reference lists changes.
	 * @param theListener List change listener, which gets notified.*/
	void addListsChangedListener(IModelChangedListener theListener);
	
	/** Remove model listener.
	 * @param theListener List change listener to be removed.*/
	void removeListsChangedListener(IModelChangedListener theListener);

	/** @return Document reference list with specified ID.*/
	DocRefList getDocRefList(long drlId);

	/** @return Document reference list with specified name.*/
	DocRefList getDocRefList(String drlName);

	/** Inserts a document reference list.
	 * @param newDocRefList Document reference list to insert.
	 * @param sysList Whether list is a system list.
	 * @return True if successful.*/
	boolean insertDocRefList( DocRefList newDocRefList, boolean sysList );
	
	/** Removes doc refs and removes list from database.
	 * @param drlToDelete Doc ref list to delete.*/
	void deleteDocRefList(DocRefList drlToDelete);
	
	/** Renames document reference list.
	 * @param docRefList List to be renamed.
	 * @param newName New name to be used for doc ref list.
	 * @param suppressMsg If true, list listeners will not be notified.
	 * @return True if successful renamed.*/
	boolean renameDocRefList(DocRefList docRefList, String newName, boolean suppressMsg);
	
	/** @return True if the specified name is valid for a new document reference list.*/
	boolean isValidNameForDocRefList(String name);
	
	/** @param list List to count doc refs in.
	 * @param group Grouping criterion - will be taken into account for counting.
	 * @return The number of doc refs actually used for a specified document reference list.*/
	int getDocRefsCounted(DocRefList list, ListGroupCriterion group);

	/** Will retrieve the doc ref within a document reference list with given number and specified grouping criterion. Will return null if a document with specified index does not exist.
	 * @param drl List to get doc ref for.
	 * @param index Required index of document reference list.
	 * @param group Grouping criterion.
	 * @return Document at specified position within document reference list.*/
	DocRef getDocRef(final DocRefList drl, final int index, ListGroupCriterion group);
	
	/** Retrieves DocRefs with matching docType and docNumber for specified List.
	 * @param drl List to get references for.
	 * @param drlField Type ID of document type to look for.
	 * @param docNo Document number to look for.
	 * @return List of retrieved document references.*/
	List<DocRef> getDocRefs(DocRefList drl, String drlField, String docNo);
	
	/** Adds a document reference to the given list.
	 * @param newDocRef Document reference to add.
	 * @param list Parent list of new document.*/
	void addDocRefToDocRefList(DocRef newDocRef, DocRefList list);

	/** Adds document references to the given list. Big collections of document references should be added in chunks and not all at once.
	 * @param docRefs Collection of doc refs to add.
	 * @param drl List to add doc refs to.
	 * @param doSelect Selects list after completing add operation.*/
	void addDocRefsToDocRefList(Collection<DocRef> docRefs, DocRefList drl, boolean doSelect);
	
	/** Removes a document reference from a given list.
	 * @param docRef Doc ref to delete.
	 * @param list Parent list of deleted document.*/
	void removeDocRefFromDocRefList(DocRef docRef, DocRefList list);

	/** Removes a list of document references from a given list. Big collections of document references should be removed in chunks and not all at once.
	 * @param docRefs Collection of doc refs to remove.
	 * @param list Parent list of deleted document.*/
	void removeDocRefsFromDocRefList(Collection<DocRef> docRefs, DocRefList list);
	
	/** Removes all references to all content objects.
	 * @param docRefList List to clear.*/
	void removeAllDocRefsFromDocRefList(DocRefList docRefList);
	
	/** @return True if document reference list contains document reference for document.
	 * @param docRefList List to be analyzed.
	 * @param docType Type ID of document to look for.
	 * @param docNumber Number of document to look for.*/
	boolean hasDocRef(DocRefList docRefList, String docType, String docNumber);

	/** Applies changed sort key to document reference list.
	 * @param docRefList List to apply sort key to.
	 * @param newSorting New sort key to be applied.*/
	void changeSorting(DocRefList docRefList, DocRefListSortKey newSorting);
	
	/** Sets a new document state ID for all doc refs which match given parameters.
	 * @param stateChanges State changes to apply.
	 * @param docType Type ID of document to set state for.
	 * @param docNumber Number of document to set state for.*/
	void updateDocRefStates(List<WorkflowStateChange> stateChanges, String docType, String docNumber, String newName);
}
