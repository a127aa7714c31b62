package com.prironix.edp.privatestore.querylist;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.List;

/**
 * Operations on query lists and their definitions, including listener registration for list
 * changes.
 */
public interface IBOQueryList
{
    /**
     * Name of the built-in list holding the query history.
     */
    public static final String NAME_LIST_HISTORY = "com.prironix.edp.privatestore.queryHistory";
    
	/**
	 * Name of the built-in list holding favorite queries.
	 */
	public static final String NAME_LIST_FAVORITES = "com.prironix.edp.privatestore.queryFavorites";
	
	public void addListsChangedListener( IModelChangedListener a_ListenerChanged );
	public void removeListsChangedListener( IModelChangedListener a_ListenerChanged );
	
	/**
	 * Get a query list by its name.
	 * @param a_strName
	 */
	public QueryList getQueryList( String a_strName );
	
	/**
	 * Get a query list by its id.
	 * @param a_lListID
	 */
	public QueryList getQueryList( long a_lListID );
	
	/**
	 * This method inserts a new query list into the repository.
	 * 
	 * @param a_QList
	 * @param a_bRefreshGui
	 */
	public boolean insertQueryList( QueryList a_QList, boolean a_bRefreshGui );
	
	/**
	 * Delete a Query List and all Query Definitions 
	 */
	public void deleteQueryList( QueryList a_QList );
	
	/**
	 * Rename a Query List 
	 */
	public boolean renameQueryList( QueryList a_QList, String a_strNewName, boolean a_bRefreshGui );

	/**
	 * Checks whether the name may be used for a query list.
	 * 
	 * @param a_strName
	 */
	public boolean isValidNameForQueryList( String a_strName );

	/**
	 * iIndex is a zero-based position in the list's current sorting, filtered by a_GroupCriterion.
	 * Null means no filter.
	 */
	public QueryDefinition getQueryDefinition( QueryList a_QList, int iIndex, ListGroupCriterion a_GroupCriterion );
	/**
	 * Returns an int, while the DAO counts as a long.
	 */
	public int getQueryDefinitionsCounted( QueryList a_QList, ListGroupCriterion a_GroupCriterion );
	public List<QueryDefinition> getQueryDefinitions( QueryList a_QList, String a_strQueryDefKey );
	
	public void addQueryDefinitionToQueryList( QueryDefinition a_QueryDefinition, QueryList a_QueryListDest );

	public void addQueryDefinitionsToQueryList( Collection<QueryDefinition> a_QueryDefinitions, QueryList a_QueryListDest, boolean a_bRefreshGui );

	public void removeQueryDefinitionFromQueryList( QueryDefinition a_QueryDefinitionToBeRemoved, QueryList a_QueryListToRemove );

	public void removeQueryDefinitionsFromQueryList( Collection<QueryDefinition> a_QueryDefinitionsToBeRemoved, QueryList a_QueryListToRemove );	

	public void removeAllQueryDefinitionsFromQueryList( QueryList a_QueryListToRemove );

	public void renameQueryDefinitionFromQueryList( QueryList a_QueryListDest, QueryDefinition a_QueryDefinitionToRename, String a_strNewName );

	public boolean hasQueryDef( QueryList a_QueryListTemp, String a_strQueryDefKey );
	
	/**
	 * Sets the sort key that decides the order in which definitions are indexed.
	 */
	public void changeSorting( QueryList a_QList, QueryListSortKey a_SortKey );

    public void updateQueryDefinitionStates( List<WorkflowStateChange> a_listNewStates, QueryDefinition a_qdefQuery );
}
