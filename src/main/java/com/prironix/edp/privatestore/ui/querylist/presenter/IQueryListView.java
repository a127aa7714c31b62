package com.prironix.edp.privatestore.ui.querylist.presenter;

import com.prironix.edp.privatestore.common.Group;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryListSortKey;
import com.prironix.edp.privatestore.ui.Messages;

import java.util.List;

/**
 * View side of the query list. The presenter reads the sort key and the group back from it, so
 * getGroup() decides which tree shape the presenter serves.
 */
public interface IQueryListView
{
    public static final String COLUMNLABEL_NAME = Messages.IQueryListView_columnlabel_name;
	public static final String COLUMNLABEL_SUMMARY = Messages.IQueryListView_columnlabel_summary;
	public static final String COLUMNLABEL_HITS = Messages.IQueryListView_columnlabel_hits;
    /**
     * Tells the view that the sort key has changed
     * @param newSortKey the new sort key used to sort the list
     */
    public void changeSorting(QueryListSortKey newSortKey);
    /**
     * Tells the view that the group has changed
     * @param newGroup the new group used to group the list
     */
    public void changeGroup(Group newGroup);
	/**
	 * Holds the key the presenter passes to the model in handleSetSortOption; changeSorting is
	 * only the notification.
	 */
	public void setSortKey(QueryListSortKey listSortKey);
	public QueryListSortKey getSortKey();
	public void setGroup(Group group);
	public Group getGroup();
    void performExcuteQueryDefinition();
	void performRemoveQueryDefinitions();
    boolean confirmRemoveQueryDefinitions();
    /**
     * Gets the selected query definitions.
     *  
     * @return the selected query definitions, or an empty list.  
     */
    List<QueryDefinition> getSelectedQueryDefinitions();
    /**
     * Refreshes the query list
     */
    void refreshQueryList();
    /**
     * Called after refreshQueryList when the underlying list reports a change.
     */
    void showSelection();
	/**
     * 
     * @return <code>true</code> if group by state is allowed otherwise <code>false</code>
     */
	boolean isGroupByStateEnabled();
	void performRemoveAllQueryDefinitions();
	/**
     * 
     * @return <code>true</code> when remove all is confirmed otherwise <code>false</code> 
     */
	boolean confirmRemoveAllQueryDefinitions();
	void performRenameQueryDefinition();
}
