package com.prironix.edp.privatestore.querylist.workflow;

import com.prironix.edp.privatestore.Activator;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.osgi.EventBrokerManager;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.workflow.IListWorkflow;
import com.prironix.edp.privatestore.workflow.ListWorkflow;
import com.prironix.edp.privatestore.workflow.WorkflowState;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class QueryWorkflowManager implements EventHandler
{
  /**
   * Guards lazy creation in getInstance and the clearing in dispose; s_Instance is read once
   * without the lock, then rechecked under it.
   */
  private static final Object CLASS_LOCK = QueryWorkflowManager.class;

  // definition of system events
  private static final String EVENT_ID_QUERY_EXECUTE = "edp.ql.event.system.execute";
  private static final String EVENT_ID_QUERY_ADD = "edp.ql.event.system.queryadd";

  //! TODO Configfile !
  // the history-workflow
  public static final String WORKFLOW_ID_HISTORY = "edp.ql.workflow.system.history";
  public static final String WORKFLOW_ID_FAVORITES = "edp.ql.workflow.system.favorites";

  // the states from the history-workflow
  public static final String STATE_ID_HISTORY_EXECUTED = "edp.ql.workflow.system.history.executed";
  // the states from the favorites-workflow
  public static final String STATE_ID_FAVORITES_ADDED = "edp.ql.workflow.system.favorites.added";
  public static final String STATE_ID_FAVORITES_EXECUTED = "edp.ql.workflow.system.favorites.executed";

  private static volatile QueryWorkflowManager s_Instance = null;

  private IBOQueryList m_BOQueryList = null;
  // all workflows
  final private Map<String, ListWorkflow> m_Workflows;
  final private ServiceRegistration<?> m_RestartEventRegistration;

  /**
   * Subscribes to the restart topic so the singleton can be dropped and rebuilt after a restart.
   */
  private QueryWorkflowManager()
  {
    super();

    // create the workflows
    m_Workflows = new HashMap<String, ListWorkflow>();
    initSystemWorkflows();

    // register for disposal
    m_RestartEventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/restart", this);
  }

  /**
   * The execution of the passed QueryDefinition is registered in the QueryWorkflowManager.
   * This leads the Workflow <code>History</code> to enter the state
   * <code>STATE_ID_HISTORY_EXECUTED</code> for the passed QueryDefinition.
   * Additional Workflow State transitions may result from this event.
   *
   * @see #queryAdded(QueryDefinition)
   *
   * @param qryDef: the query definition that was executed
   */
  public synchronized void queryExecuted(QueryDefinition qryDef)
  {
    // Queries with an empty definition key are ignored and never enter any workflow state.
    if (!(qryDef.getQueryDefKey().isEmpty()))
    {
      handleEvent(EVENT_ID_QUERY_EXECUTE, qryDef);
    }
  }

  /**
   * Registers the query in the QueryWorkflowManager to handle it depending
   * on the configuration of the QueryWorkflowManager.
   *
   * The results of this operation depend on the setup of the Query Workflows:
   * The passed QueryDefinition will enter every Workflow Branch,
   * where a change event is reacting on an EVENT_ID_QUERY_ADD.
   *
   * @see QueryWorkflowManager#initSystemWorkflows()
   *
   * @param qryDef: the query definition to be added/handled
   */
  public synchronized void queryAdded(QueryDefinition qryDef)
  {
    if (!(qryDef.getQueryDefKey().isEmpty()))
    {
      handleEvent(EVENT_ID_QUERY_ADD, qryDef);
    }
  }

  /**
   * Fire and Forget event-handling.
   *
   * @param strEventID the event-id
   * @param qryDef the query-definition
   */
  private void handleEvent(String strEventID, QueryDefinition qryDef)
  {
    // The query list is looked up on the first event and cached for all later events.
    if (m_BOQueryList == null)
    {
      initBOQueryList();
    }

    // iterate all workflows and give them the chance to react on the passed event
    List<WorkflowStateChange> res = new Vector<>();
    // Every workflow is asked, so one event can yield changes in several workflows. An execute
    // event collects four changes: two history and two favorites transitions.
    for (ListWorkflow wf : m_Workflows.values())
    {
      // Collects every transition for the event, whatever its source state.
      Collection<WorkflowStateChange> changes = wf.getTransitions(strEventID);
      res.addAll(changes);
    }
    // apply all changes to the passed query-definition
    m_BOQueryList.updateQueryDefinitionStates(res, qryDef);
  }

  public IListWorkflow getWorkflow(String workflowID)
  {
    return m_Workflows.get(workflowID);
  }

  private void initBOQueryList()
  {
    ServiceReference serviceReference = Activator.getContext().getServiceReference(IPrivatestoreManager.class.getName());
    IPrivatestoreManager privStoreManager = (IPrivatestoreManager)Activator.getContext().getService(serviceReference);
    m_BOQueryList = privStoreManager.getBOQueryList();
  }

  /**
   * History: new or executed, plus execute, leads to executed. Favorites: only an explicit add
   * moves a new query to added; a later execute moves it to executed and keeps it there. No
   * favorites transition starts from new on execute, so executing a query that was never added
   * leaves it outside the favorites workflow.
   */
  private void initSystemWorkflows()
  {
    //! TODO Config !
    // Build the History-Workflow
    ListWorkflow hwf = new ListWorkflow(WORKFLOW_ID_HISTORY, STATE_ID_HISTORY_EXECUTED);

    // first-insertion:
    //   STATE_SYSTEM_NEW + EVENT_ID_QUERY_EXECUTE = STATE_ID_HISTORY_EXECUTED
    hwf.addTransition(WorkflowState.STATE_ID_SYSTEM_NEW, EVENT_ID_QUERY_EXECUTE, STATE_ID_HISTORY_EXECUTED);
    // subsequent-insertions:
    //   STATE_ID_HISTORY_EXECUTED + EVENT_ID_QUERY_EXECUTE = STATE_ID_HISTORY_EXECUTED
    hwf.addTransition(STATE_ID_HISTORY_EXECUTED, EVENT_ID_QUERY_EXECUTE, STATE_ID_HISTORY_EXECUTED);
    // END History-Workflow

    // register the History-Workflow
    m_Workflows.put(hwf.getId(), hwf);

    // create the FavoriteWorkflow
    ListWorkflow fwf = new ListWorkflow(WORKFLOW_ID_FAVORITES, STATE_ID_FAVORITES_ADDED);
    // > if a query is explicitely added: STATE_NEW -> STATE_FAVORITES_ADDED
    fwf.addTransition(WorkflowState.STATE_ID_SYSTEM_NEW, EVENT_ID_QUERY_ADD, STATE_ID_FAVORITES_ADDED);
    // > an added query is executed: STATE_FAVORITES_ADDED -> STATE_FAVORITES_EXECUTED
    fwf.addTransition(STATE_ID_FAVORITES_ADDED, EVENT_ID_QUERY_EXECUTE, STATE_ID_FAVORITES_EXECUTED);
    // > subsequent executions: STATE_FAVORITES_EXECUTED -> STATE_FAVORITES_EXECUTED
    fwf.addTransition(STATE_ID_FAVORITES_EXECUTED, EVENT_ID_QUERY_EXECUTE, STATE_ID_FAVORITES_EXECUTED);
    // register
    m_Workflows.put(fwf.getId(), fwf);
  }

  public static QueryWorkflowManager getInstance()
  {
    // Local copy so the unlocked fast path reads s_Instance only once.
    QueryWorkflowManager instance = s_Instance;
    if (instance == null)
    {
      synchronized (CLASS_LOCK)
      {
        if (s_Instance == null)
        {
          s_Instance = new QueryWorkflowManager();
        }
        instance = s_Instance;
      }
    }
    return instance;
  }

  /**
   * The next getInstance then builds a fresh manager with new workflows and a new lookup of the
   * query list.
   */
  private static void dispose()
  {
    synchronized (CLASS_LOCK)
    {
      s_Instance = null;
    }
  }

  @Override
  public void handleEvent(Event event)
  {
    // Only the restart topic is subscribed in the constructor; any other topic is ignored.
    if (event.getTopic().equals("com/prironix/edp/desktop/core/restart"))
    {
      m_RestartEventRegistration.unregister();
      dispose();
    }
  }
}
