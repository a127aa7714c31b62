package com.prironix.edp.privatestore.doclist;

import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.List;

/** Data access to document reference lists.*/
public interface IDocRefListDao
{
	/** @return List of IDs for all document reference lists.*/
	List<String> getDocRefListIDs();
	
	/** @return Document reference list with specified ID or null.*/
	DocRefList getDocRefList(long id);

	/** @return Document reference list with specified name or null.*/
	DocRefList getDocRefList(String id);

	/** Inserts unsaved transient reference list into database.
	 * @param docRefList List to insert.*/
	void insertDocRefList(final DocRefList docRefList);
	
	/** Deletes document reference list and removes contained doc refs.
	 * @param drl List to delete.*/
	void deleteDocRefList(final DocRefList drl);

	/** Removes all doc refs from given list.
	 * @param drl List to clear.*/
	void clearDocRefList(final DocRefList drl);
	
	/** Updates persistent document reference list.
	 * @param docRefList Document reference list with values to update.*/
	void updateDocRefList(final DocRefList docRefList);
	
	/** @return The number of doc refs actually used for a specified document reference list.
	 * @param list List to count doc refs in.
	 * @param group Grouping criterion - will be taken into account for counting.*/
	long getDocRefsCounted(DocRefList list, ListGroupCriterion group);
	
	/** Querys the database for actual state of doc refs, might load doc refs, which are already known by model layer.
	 * @param parentList List to get doc ref for.
	 * @param pos Current position in database.
	 * @param group Grouping criterion.
	 * @return Document reference if found or else null, if pos is out of bounds.*/
	DocRef getDocRef(DocRefList parentList, int pos, ListGroupCriterion group);
	
	/** Retrieves DocRefs with matching docType and docNumber for specified List.
	 * @param docRefList List to get references for.
	 * @param docType Type ID of document to look for.
	 * @param docNumber Document number to look for.
	 * @return List of retrieved document references.*/
	List<DocRef> getDocRefs(DocRefList docRefList, String docType, String docNumber);
	
	/** Inserts the given document reference for the referenced list.
	 * @param docRef New document reference which will be added.*/
	void insertDocRef(DocRef docRef);
	
	/** Inserts the given document references for the referenced list.
	 * @param docRefs New document refs which will be added.*/
	void insertDocRefs(Collection<DocRef> docRefs);
	
	/** Ensures that doc refs in given list are unique.
	 * @param drl List to update.*/
	void removeDuplicates(final DocRefList drl);
	
	/** Removes old doc refs from database, keeping a maximal number of numToKeep newest refs.
	 * @param drl List to clear old refs from.
	 * @param numToKeep Number of records to keep.
	 * @return Number of deleted doc refs.*/
	int removeOldDocRefs(DocRefList drl, int numToKeep);
	
	/** Deletes provided document reference from database.
	 * @param docRef Document reference which will be removed.*/
	void removeDocRef(DocRef docRef);
	
	/** Deletes provided document references from database.
	 * @param docRefs Document references to remove.*/
	void removeDocRefs(Collection<DocRef> docRefs);
	
	/** Applies changes to document reference.
	 * @param docRef Document reference to update.*/
	void updateDocRef(DocRef docRef);
	
	/** Sets all matching doc refs in the given lists, whose state is the current state of the WorkflowStateChange, to its next state.
	 * @param listIDs List of DRLIDs to update.
	 * @param stateChange Current and new workflow state.
	 * @param docType Type ID of document to set state for.
	 * @param docNumber Number of document to set state for.*/
	void updateDocRefStates(List<Long> listIDs, WorkflowStateChange stateChange, String docType, String docNumber);
	
	/** Retrieves all list IDs, which are linked to a specific workflow.
	 * @param wfId ID of workflow to check all lists for.
	 * @return List of DRLIDs of lists which are linked to the given workflow.*/
	List<Long> getListIdByWorkflow(String wfId);
}
