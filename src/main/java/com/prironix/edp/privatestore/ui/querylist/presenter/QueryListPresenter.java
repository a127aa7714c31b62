/*
 * Presents a named query list as a lazy tree for an IQueryListView, and the view's current Group
 * decides the tree's shape. Ungrouped, the list's query definitions are the roots; with time or
 * state grouping the roots are the non-empty group criteria, with the definitions beneath them; in
 * every mode a definition's query elements are its children. The two grouping maps hold the root
 * criteria by consecutive index, and only handleSetGroup and modelChanged clear and rebuild them,
 * so they stay empty after construction until one of those runs. The presenter listens for child
 * changes on the current list, and setQueryListName or dispose moves or drops that listener. View
 * actions either call the IBOQueryList model directly, schedule a background removal job, or hand
 * a converted query to the shared SearchModel.
 */
package com.prironix.edp.privatestore.ui.querylist.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.privatestore.common.Group;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.common.StateListGroupCriterion;
import com.prironix.edp.privatestore.common.TimeListGroupCriteria;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryElement;
import com.prironix.edp.privatestore.querylist.QueryList;
import com.prironix.edp.privatestore.querylist.QueryListSortKey;
import com.prironix.edp.privatestore.querylist.workflow.QueryWorkflowManager;
import com.prironix.edp.privatestore.ui.Messages;
import com.prironix.edp.privatestore.ui.doclist.presenter.IRootElementsAvailableListener;
import com.prironix.edp.privatestore.workflow.IListWorkflow;
import com.prironix.edp.ui.search.model.SearchModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class QueryListPresenter implements IModelChangedListener
{
    /**
     * Display labels for the three workflow state ids that getStateLabel recognises.
     */
    private static final String QUERY_WORKFLOW_STATE_FAVORITES_ADDED = Messages.QueryListPresenter_QueryWorkflow_State_FavoritesAdded;
    private static final String QUERY_WORKFLOW_STATE_FAVORITES_EXECUTED = Messages.QueryListPresenter_QueryWorkflow_State_FavoritesExecuted;
    private static final String QUERY_WORKFLOW_STATE_HISTORY_EXECUED = Messages.QueryListPresenter_QueryWorkflow_State_HistoryExecuted;
    private final IQueryListView m_View;
    private final IBOQueryList m_Model;
    private QueryList m_QueryList;
    /**
     * Root criteria for time grouping, keyed 0..n-1 in bucket order with no gaps. Only buckets
     * that hold at least one definition are present.
     */
    private final Map<Integer, ListGroupCriterion> m_TimebasedListGrouping;
    /**
     * Root criteria for state grouping, keyed 0..n-1 in the order the workflow returns its state
     * ids. Empty states are left out.
     */
    private final Map<Integer, ListGroupCriterion> m_StatebaseListGrouping;
    /**
     * Session indices keyed by getKey, filled once in the constructor and used by
     * executeQueryDefinition. Indices added to the session later are not in it.
     */
    private final Map<String, ClientIndexInfo> m_Indeces;
    /**
     * Notified through elementAvailable once the last root row has been supplied to the tree.
     */
    private final Vector<IRootElementsAvailableListener> m_RootElementsAvailableListeners = new Vector<IRootElementsAvailableListener>();

    public QueryListPresenter(final IQueryListView view, final IBOQueryList model, final String queryListName)
    {
        m_View = view;
        m_Model = model;
        // This runs before the grouping maps are assigned, so nothing reached from here may use
        // them; m_View is already set.
        setQueryListName(queryListName);
        m_TimebasedListGrouping = new HashMap<Integer, ListGroupCriterion>();
        m_StatebaseListGrouping = new HashMap<Integer, ListGroupCriterion>();
        m_Indeces = new HashMap<String, ClientIndexInfo>();
        final List<ClientIndexInfo> listIndeces = EDPSessionManager.getActiveSession().getIndices();
        for (final ClientIndexInfo index : listIndeces)
        {
            m_Indeces.put(index.getKey(), index);
        }
        // This only sets defaults on the view. The grouping maps are not filled here, so a grouped
        // view shows no roots until handleSetGroup or a model change rebuilds them.
        m_View.setSortKey(QueryListSortKey.getDefault());
        m_View.setGroup(Group.getDefault());
    }
    
    public void setQueryListName(final String queryListName)
    {
        // Detaching from the previous list first keeps this presenter registered on at most one
        // list at a time.
        if (m_QueryList != null)
        {
            m_QueryList.removeModelChangedListener("querylist.events.childrenchange", this);
            m_QueryList = null;
        }
        // A null name, as passed by dispose, leaves no list attached. A name the model does not
        // resolve also leaves m_QueryList null.
        if (queryListName != null)
        {
            m_QueryList = m_Model.getQueryList(queryListName);
            if (m_QueryList != null)
            {
                m_QueryList.addModelChangedListener("querylist.events.childrenchange", this);
            }
        }
    }
    
    public QueryList getInput()
    {
        return m_QueryList;
    }
    
    /**
     * Number of root rows: the count of non-empty groups when grouped, otherwise the list's total
     * of query definitions.
     */
    public int getItemCount()
    {
        int iItemCount;
        final Group group = m_View.getGroup();
        if (Group.TIME.equals(group))
        {
            iItemCount = m_TimebasedListGrouping.size();
        }
        else if (Group.STATE.equals(group))
        {
            iItemCount = m_StatebaseListGrouping.size();
        }
        else
        {
            iItemCount = m_QueryList.getNumQueryDefs();
        }
        return iItemCount;
    }

    /**
     * Fires the root listeners once the requested index reaches the last root; with 3 roots, only
     * index 2 or higher fires. parentElement is not consulted, so child indices are compared with
     * the root count too, and with 0 roots every call fires.
     */
    public void elementAvailable(final Object parentElement, final int index)
    {
        if (index >= getItemCount() - 1)
        {
            notifyRootElementsAvailableListener();
        }
    }

    /**
     * Resolves the child at index under parentElement for the current grouping, mirroring
     * getChildCount. The list yields a criterion from the active map, or, ungrouped, the model's
     * index-th definition; a criterion yields the model's index-th definition in that group; a
     * definition yields its index-th query element. Anything unmatched, such as a map index with
     * no entry or an unknown parent type, returns the empty string rather than null.
     */
    public Object getElement(final Object parentElement, final int index)
    {
        Object returnValue = "";
        final Group group = m_View.getGroup();
        if (Group.TIME.equals(group))
        {
            if (parentElement instanceof QueryList)
            {
                final ListGroupCriterion criterion = m_TimebasedListGrouping.get(index);
                if (criterion != null)
                {
                    returnValue = criterion;
                }
            }
            else if (parentElement instanceof QueryDefinition)
            {
                final QueryDefinition queryDef = (QueryDefinition) parentElement;
                final Collection<QueryElement> collQueryElements = queryDef.getQueryElements();
                // Indexes the collection in its iteration order; an index at or past its size
                // throws ArrayIndexOutOfBoundsException.
                returnValue = collQueryElements.toArray()[index];
            }
            else if (parentElement instanceof ListGroupCriterion)
            {
                final ListGroupCriterion criterion = (ListGroupCriterion) parentElement;
                returnValue = m_Model.getQueryDefinition(m_QueryList, index, criterion);
            }
        }
        else if (Group.STATE.equals(group))
        {
            if (parentElement instanceof QueryList)
            {
                final ListGroupCriterion criterion = m_StatebaseListGrouping.get(index);
                if (criterion != null)
                {
                    returnValue = criterion;
                }
            }
            else if (parentElement instanceof QueryDefinition)
            {
                final QueryDefinition queryDef = (QueryDefinition) parentElement;
                final Collection<QueryElement> collQueryElements = queryDef.getQueryElements();
                returnValue = collQueryElements.toArray()[index];
            }
            else if (parentElement instanceof ListGroupCriterion)
            {
                final ListGroupCriterion criterion = (ListGroupCriterion) parentElement;
                returnValue = m_Model.getQueryDefinition(m_QueryList, index, criterion);
            }
        }
        else
        {
            if (parentElement instanceof QueryList)
            {
                returnValue = m_Model.getQueryDefinition(m_QueryList, index, null);
            }
            else if (parentElement instanceof QueryDefinition)
            {
                final QueryDefinition queryDef = (QueryDefinition) parentElement;
                final Collection<QueryElement> collQueryElements = queryDef.getQueryElements();
                returnValue = collQueryElements.toArray()[index]; 
            }
        }
        return returnValue;
    }

    /**
     * Child count matching what getElement serves for the same element and grouping. Leaves such
     * as query elements, criteria while ungrouped, and unknown types report 0.
     */
    public int getChildCount(final Object element)
    {
        int iChildCount = 0;
        final Group group = m_View.getGroup();
        if (Group.TIME.equals(group))
        {
            if(element instanceof QueryList)
            {
                iChildCount = m_TimebasedListGrouping.size();
            }
            else if(element instanceof QueryDefinition)
            {
                final QueryDefinition queryDef = (QueryDefinition) element;
                final Collection<QueryElement> collQueryElements = queryDef.getQueryElements();
                iChildCount = collQueryElements.size();
            }
            else if(element instanceof ListGroupCriterion)
            {
                final ListGroupCriterion criterion = (ListGroupCriterion) element;
                // Counted by the model per criterion, the same count the update methods use to
                // decide whether a group exists at all.
                iChildCount = m_Model.getQueryDefinitionsCounted(m_QueryList, criterion);
            }
        }
        else if (Group.STATE.equals(group))
        {
            if(element instanceof QueryList)
            {
                iChildCount = m_StatebaseListGrouping.size();
            }
            else if(element instanceof QueryDefinition)
            {
                final QueryDefinition queryDef = (QueryDefinition) element;
                final Collection<QueryElement> collQueryElements = queryDef.getQueryElements();
                iChildCount = collQueryElements.size();
            }
            else if(element instanceof ListGroupCriterion)
            {
                final ListGroupCriterion criterion = (ListGroupCriterion) element;
                iChildCount = m_Model.getQueryDefinitionsCounted(m_QueryList, criterion);
            }
        }
        else
        {
            if(element instanceof QueryList)
            {
                // Ungrouped, the root count is the list's definition count, taken through
                // getItemCount.
                iChildCount = getItemCount();
            }
            else if(element instanceof QueryDefinition)
            {
                final QueryDefinition queryDef = (QueryDefinition) element;
                final Collection<QueryElement> collQueryElements = queryDef.getQueryElements();
                iChildCount = collQueryElements.size();
            }
        }
        return iChildCount;
    }

    public int getNumQueryDefs()
    {
        return m_QueryList.getNumQueryDefs();
    }

    /**
     * First root of the current grouping. Ungrouped, it is the list's first definition, fetched
     * from the QueryList itself rather than the model; grouped, it is the criterion at key 0,
     * which is null when no group is non-empty. Any other Group value gives null.
     */
    public Object getFirstElement()
    {
        Object result = null;
        final Group group = m_View.getGroup();
        if (Group.NONE.equals(group))
        {
            result = m_QueryList.getQueryDefinition(0, null);
        }
        else if (Group.TIME.equals(group))
        {
            result = m_TimebasedListGrouping.get(0);
        }
        else if (Group.STATE.equals(group))
        {
            result = m_StatebaseListGrouping.get(0);
        }
        return result;
    }

    public void handleSetSortOption()
    {
        // The view's current sort key is read here, so the view must set it before calling; this
        // method does no refresh itself.
        m_Model.changeSorting(m_QueryList, m_View.getSortKey());
    }

    public void handleSetGroup()
    {
        // Both maps are cleared so the inactive mode keeps no stale criteria; only the active one
        // is rebuilt.
        m_TimebasedListGrouping.clear();
        m_StatebaseListGrouping.clear();
        final Group group = m_View.getGroup();
        if (Group.TIME.equals(group))
        {
            updateTimebasedListGroupElements();
        }
        else if (Group.STATE.equals(group))
        {
            updateStatebasesListGroupElements();
        }
        // The refresh comes after the rebuild so the tree reads the new root counts.
        m_View.refreshQueryList();
    }

    public int getNumSelectedQueries()
    {
        // Counts the selection held by the view, not the definitions in the list.
        return m_View.getSelectedQueryDefinitions().size();
    }

    public void handleExecuteQueryDefinitionFromQueryList()
    {
        final List<QueryDefinition> selectedQuery = m_View.getSelectedQueryDefinitions(); 
        if (!selectedQuery.isEmpty())
        {
            // Only the first definition of the view's selection is executed.
            executeQueryDefinition(selectedQuery.get(0));
        }
    }

    public void handleRemoveQueryDefinitionFromQueryList()
    {
        if (m_View.confirmRemoveQueryDefinitions())
        {
            removeQueryDefinitonsFromQueryList();
        }
    }

    public boolean isGroupByStateEnabled()
    {
        boolean bIsGroupByStateEnabled = false;
        // State grouping needs the list's workflow to be known and to have more than one state; a
        // single state would yield at most one group.
        final IListWorkflow workflow = QueryWorkflowManager.getInstance().getWorkflow(m_QueryList.getWorkflowID());
        if (workflow != null)
        {
            if (workflow.getStateCount() > 1)
            {
                bIsGroupByStateEnabled = true;
            }
        }
        return bIsGroupByStateEnabled;
    }

    public void handleRemoveAllQueryDefinitionsFromQueryList()
    {
        if (m_View.confirmRemoveAllQueryDefinitions())
        {
            // Runs directly on the model in the calling thread, unlike removal of a selection,
            // which goes through a job.
            m_Model.removeAllQueryDefinitionsFromQueryList(m_QueryList);
        }
    }

    public void addRootElementsAvailableListener(final IRootElementsAvailableListener rootElementsAvailableListener)
    {
        // Listeners are kept in a Vector, so adding the same listener twice notifies it twice.
        m_RootElementsAvailableListeners.add(rootElementsAvailableListener);
    }
    
    public void removeRootElementsAvailableListener(final IRootElementsAvailableListener rootElementsAvailableListener)
    {
        m_RootElementsAvailableListeners.remove(rootElementsAvailableListener);
    }
    
    public void handleRenameQueryDefinition(final QueryDefinition queryDef, final String newQueryName)
    {
        // Renames within the current list through the model, passing the new name on as given.
        m_Model.renameQueryDefinitionFromQueryList(m_QueryList, queryDef, newQueryName);
    }
    
    public void dispose()
    {
        // Detaches the change listener and drops the list reference, so methods that read
        // m_QueryList must not be used afterwards.
        setQueryListName(null);
    }

    /**
     * Reacts to child changes of the attached list the same way handleSetGroup does. It then asks
     * the view to restore its selection after the refresh, so the selection is applied to the
     * rebuilt rows.
     */
    @Override
    public void modelChanged(final ModelChangeEvent modelChangeEvent)
    {
        m_TimebasedListGrouping.clear();
        m_StatebaseListGrouping.clear();
        final Group group = m_View.getGroup();
        if (Group.TIME.equals(group))
        {
            updateTimebasedListGroupElements();
        }
        else if (Group.STATE.equals(group))
        {
            updateStatebasesListGroupElements();
        }
        m_View.refreshQueryList();
        m_View.showSelection();
    }

    private void removeQueryDefinitonsFromQueryList()
    {
        final List<QueryDefinition> queryDefs = m_View.getSelectedQueryDefinitions();
        // The selection is taken now and handed to a background job. This method returns once the
        // job is scheduled, before anything is removed.
        final RemoveQueryDefinitionsJob removeJob = new RemoveQueryDefinitionsJob(m_Model, m_QueryList, queryDefs);
        removeJob.schedule();
    }

    /**
     * Converts the stored elements into search elements; an unknown index key gets an Index that
     * uses the key for both of its first arguments. The search that ran enters the local lists
     * with its hit counts, as every search does (QueryListUIManager).
     */
    private void executeQueryDefinition(final QueryDefinition queryDefinition)
    {
        final List<com.prironix.edp.commons.search.QueryElement> query = new Vector<com.prironix.edp.commons.search.QueryElement>();
        final Collection<QueryElement> collQueryElements = queryDefinition.getQueryElements();
        for (final QueryElement queryElement : collQueryElements)
        {
            // Looked up in the map cached at construction, using the element's stored index key.
            ClientIndexInfo index = m_Indeces.get(queryElement.getIndex());
            if (index == null)
            {
                index = new ClientIndexInfo(queryElement.getIndex(), queryElement.getIndex(), true);
            }
            // Each stored element's expression, hit count and exclusion flag are carried over, in
            // the collection's iteration order.
            query.add(new com.prironix.edp.commons.search.QueryElement(index, queryElement.getExpression(), queryElement.getHits(), queryElement.isExcluded()));
        }
        // Hands the converted query to the shared SearchModel singleton.
        SearchModel.getInstance().setQuery(query);
    }
    
    /**
     * Builds the time groups in the fixed order TODAY, YESTERDAY, THISWEEK, LASTWEEK, OLDER,
     * keeping only those with definitions and numbering them without gaps. For example, counts 0,
     * 2, 0, 1, 4 give {0: YESTERDAY, 1: LASTWEEK, 2: OLDER}, so getItemCount returns 3. The map
     * must be empty on entry, and both callers clear it first.
     */
    private void updateTimebasedListGroupElements()
    {
        int iCur = 0;
        int iCount = m_Model.getQueryDefinitionsCounted(m_QueryList, TimeListGroupCriteria.TODAY);
        if (iCount > 0)
        {
            m_TimebasedListGrouping.put(iCur++, TimeListGroupCriteria.TODAY);
        }
        iCount = m_Model.getQueryDefinitionsCounted(m_QueryList, TimeListGroupCriteria.YESTERDAY);
        if (iCount > 0)
        {
            m_TimebasedListGrouping.put(iCur++, TimeListGroupCriteria.YESTERDAY);
        }
        iCount = m_Model.getQueryDefinitionsCounted(m_QueryList, TimeListGroupCriteria.THISWEEK);
        if (iCount > 0)
        {
            m_TimebasedListGrouping.put(iCur++, TimeListGroupCriteria.THISWEEK);
        }
        iCount = m_Model.getQueryDefinitionsCounted(m_QueryList, TimeListGroupCriteria.LASTWEEK);
        if (iCount > 0)
        {
            m_TimebasedListGrouping.put(iCur++, TimeListGroupCriteria.LASTWEEK);
        }
        iCount = m_Model.getQueryDefinitionsCounted(m_QueryList, TimeListGroupCriteria.OLDER);
        if (iCount > 0)
        {
            m_TimebasedListGrouping.put(iCur++, TimeListGroupCriteria.OLDER);
        }        
    }
    
    /**
     * Builds one StateListGroupCriterion per workflow state id that has definitions, keyed from 0
     * in the order the workflow's set yields the ids. With no known workflow the map stays empty.
     */
    private void updateStatebasesListGroupElements()
    {
        final IListWorkflow workflow = QueryWorkflowManager.getInstance().getWorkflow(m_QueryList.getWorkflowID());
        if (workflow != null)
        {
            int iCur = 0;
            final Set<String> stateIDs = workflow.getStateIDs();
            for (final String sStateID : stateIDs)
            {
                // The state id is passed as both the first and third argument. The label is null
                // for ids that getStateLabel does not know.
                final StateListGroupCriterion criterion = new StateListGroupCriterion(sStateID, getStateLabel(sStateID), sStateID); 
                final int iCount = m_Model.getQueryDefinitionsCounted(m_QueryList, criterion);
                if (iCount > 0)
                {
                    m_StatebaseListGrouping.put(iCur++, criterion);
                }
            }
        }
    }

    private void notifyRootElementsAvailableListener()
    {
        // Calls each listener on the thread that called elementAvailable.
        for (final IRootElementsAvailableListener rootElementsAvailableListener : m_RootElementsAvailableListeners)
        {
            rootElementsAvailableListener.rootElementsAvailable();
        }
    }

    /**
     * Maps the three fixed workflow state ids to their message labels; any other id gives null.
     */
    private String getStateLabel(final String sStateID)
    {
        String label = null;
        if (sStateID.equals("edp.ql.workflow.system.history.executed"))
        {
            label = QUERY_WORKFLOW_STATE_HISTORY_EXECUED;
        }
        else if (sStateID.equals("edp.ql.workflow.system.favorites.executed"))
        {
            label = QUERY_WORKFLOW_STATE_FAVORITES_EXECUTED;
        }
        else if (sStateID.equals("edp.ql.workflow.system.favorites.added"))
        {
            label = QUERY_WORKFLOW_STATE_FAVORITES_ADDED;
        }
        return label;
    }
}
