package com.prironix.edp.privatestore.querylist;

import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.List;

/**
 * Persistence of query lists and their query definitions.
 */
public interface IQueryListDao
{
	/**
	 * IDs of all stored query lists.
	 */
	public List<String> getQueryListIDs(); 
	/**
	 * Get a query list by its id
	 * @param a_lQLID
	 */
	public QueryList getQueryList( long a_lQLID );
	/**
	 * Get a query list by its name
	 */
    public QueryList getQueryList(String name);
    
    /**
     * The implementation merges, so the passed instance itself does not become the persistent one.
     */
    public void insertQueryList( QueryList queryList );
    
    /**
     * Delete a Queylist object from its persistent store
     */
    public void deleteQueryList( QueryList a_queryList );
    /**
     * The method delete all Query Definition of this query list, clearing it.
     * @param a_QList
     */
    public void clearQueryList( QueryList a_QList );
    /**
     * Implements the persist of the query list object
     * @param a_ObjectToBeUpdated the transient object to update the persistent counterpart
     */
    public void updateQueryList( QueryList a_ObjectToBeUpdated );
    
    
    /**
     * index is zero-based in the list's current sorting, filtered by a_GroupCriterion. The result
     * is null when index is not below the list's NumQueryDefs. Fetched pages are cached on the
     * list.
     */
    public QueryDefinition getQueryDefinition( QueryList a_QList, int index, ListGroupCriterion a_GroupCriterion );
    
    /**
     * Count query definitions of a requested query list.
     * @param a_QList the query list to count
     */
    public long getQueryDefinitionsCounted( QueryList a_QList, ListGroupCriterion a_GroupCriterion );
    
    /**
     * Get all query definitions from a requested query list which match the entered query definition key.
     * @param a_QList the query list
     * @param a_strQueryDefKey the query definition key to search for.
     * @return List<QueryDefinition> the matching query definition objects.
     */
    public List<QueryDefinition> getQueryDefinitions( QueryList a_QList, String a_strQueryDefKey );
    /**
     * Insert a query definition object into the persistent repository
     * @param a_QueryDefinition query definition to be persisted
     */
    public void insertQueryDefinition( QueryDefinition a_QueryDefinition );
    /**
     * Insert a collection of query definitions into the persistent repository
     * @param a_QueryDefinitions collection of query definitions to be persisted
     */
    public void insertQueryDefinitions( Collection<QueryDefinition> a_QueryDefinitions );
    /**
     * Removes query definitions with the same query definition key from a query list.
     */
    public void removeDuplicates( QueryList a_QList );
    
    /**
     * Remove all query definitions of a query list except the most recently changed ones.
     * @param a_QList the query list to clean up.
     * @param iOffset number of query definitions to keep
     * @return the number of removed query definitions
     */
    public int removeOldQueryDefinitions( QueryList a_QList, int iOffset );

    /**
     * deletes a query definition from its persistent store
     */
	public void removeQueryDefinition( QueryDefinition a_QueryDefinition );	
	/**
	 * removes a collection of query definitions from their persistent store
	 * @param a_QueryDefinitions
	 */
	public void removeQueryDefinitions( Collection<QueryDefinition> a_QueryDefinitions );	
	/**
	 * Saves a changed query definition to its persistent store
	 * @param a_QueryDefinition query definition to be updated
	 */
    public void updateQueryDefinition( QueryDefinition a_QueryDefinition );
    /**
     * Get the IDs of the QueryLists connected to a workflow 
     * @param a_strWorkflowID
     * @return List<Long> of the queryListIDs
     */
    public List<Long> getListIdByWorkflow(String a_strWorkflowID);
    /**
     * Update all queryDefinitions in all queryLists with a state change
     * @param a_listIDs
     * @param a_stateChange
     * @param a_strQueryDefKey
     */
    public void updateQueryDefinitionStates(List<Long> a_listIDs, WorkflowStateChange a_stateChange, String a_strQueryDefKey);
    
}
