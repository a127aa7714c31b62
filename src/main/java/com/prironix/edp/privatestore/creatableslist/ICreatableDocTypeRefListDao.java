/*
 * Declares the persistence contract for creatable reference lists and their entries, implemented
 * by the Hibernate DAO. Lists are read by name or by CRLID. Entries are read by zero-based
 * position within an optional group, by document criteria, or as the first or last changed entry.
 * Entries are written singly or in collections.
 */
package com.prironix.edp.privatestore.creatableslist;

import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.List;

public interface ICreatableDocTypeRefListDao {

	/** Liefert die IDs aller Listen */
	public List<String> getCreatableDocTypeRefListIDs();
	
	public CreatableDocTypeRefList getCreatableDocTypeRefList(String CRLName);
	
	public CreatableDocTypeRefList getCreatableDocTypeRefList(long CRLID);
	
	public void insertCreatableDocTypeRefList(CreatableDocTypeRefList list);
	
	public void deleteCreatableDocTypeRefList(CreatableDocTypeRefList list);
	
	public void clearCreatableDocTypeRefList(CreatableDocTypeRefList list);
	
	public void updateCreatableDocTypeRefList(CreatableDocTypeRefList list);
	
	/**
	 * In the Hibernate implementation a null group counts every entry of the list; otherwise the
	 * group's time window or state filters the count.
	 */
	public long getCreatableDocTypeRefsCounted(CreatableDocTypeRefList list, ListGroupCriterion group);
	
	/**
	 * In the Hibernate implementation pos is zero-based, and a position at or beyond the list's
	 * count gives null.
	 */
	public CreatableDocTypeRef getCreatableDocTypeRef(CreatableDocTypeRefList list, int pos, ListGroupCriterion group);
	
	public List<CreatableDocTypeRef> getCreatableDocTypeRefs(CreatableDocTypeRefList list, String docDefType);
	
	public List<CreatableDocTypeRef> getCreatableDocTypeRefs(CreatableDocTypeRefList list, String documentType, String documentNumber, String docDefType);
	
	public void insertCreatableDocTypeRef(CreatableDocTypeRef ref);
	
	public void insertCreatableDocTypeRefs(Collection<CreatableDocTypeRef> refs);
	
	/** Entfernt doppelte DocType-Referenzen und lässt nur den ersten passenden beschreiben */
	public void removeDuplicates(CreatableDocTypeRefList list);
	
	public void removeCreatableDocTypeRef(CreatableDocTypeRef ref);
	
	public void removeCreatableDocTypeRefs(Collection<CreatableDocTypeRef> refs);
	
	public void updateCreatableDocTypeRef(CreatableDocTypeRef ref);
	
	/**
	 * Changes only those entries of the given lists whose state equals the change's current state.
	 */
	public void updateCreatableDocTypeRefStates(List<Long> listIds, WorkflowStateChange stateChange, String documentType, String documentNumber, String docDefType);
	
	public List<Long> getListIdByWorkflow(String workflowID);
	
	/** Liefert den letzten Eintrag einer Liste */
	public CreatableDocTypeRef getLastModifiedCreatableDocTypeRef(CreatableDocTypeRefList list);
		
	/**
	 * Counterpart to the last-modified lookup, returning the entry with the earliest StateChanged.
	 */
	public CreatableDocTypeRef getFirstModifiedCreatableDocTypeRef(CreatableDocTypeRefList list);
}
