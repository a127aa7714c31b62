package com.prironix.edp.privatestore.doclist.workflow;

import com.prironix.edp.privatestore.Activator;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.osgi.EventBrokerManager;
import com.prironix.edp.privatestore.workflow.IListWorkflow;
import com.prironix.edp.privatestore.workflow.ListWorkflow;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Manager for dm document lifecycle.
 */
public class DocWorkflowManager implements EventHandler {

  /**
   * The class object is the one lock for creating and clearing the singleton, so getInstance and
   * the restart handler never interleave.
   */
  private final static Object CLASS_LOCK = DocWorkflowManager.class;

  private static final String TOPIC_RESTART = "com/prironix/edp/desktop/core/restart";

  private static final String STATE_ID_NEW = "edp.drl.state.system.new";

  private static final String EVENT_ID_DOC_SAVE = "edp.drl.event.system.docsave";
  private static final String EVENT_ID_DOC_OPEN = "edp.drl.event.system.docopen";
  private static final String EVENT_ID_DOC_ADD = "edp.drl.event.system.docadd";

  public static final String WORKFLOW_ID_HISTORY = "edp.drl.workflow.system.history";
  public static final String WORKFLOW_ID_FAVORITES = "edp.drl.workflow.system.favorites";

  public static final String STATE_ID_HISTORY_OPENED = "edp.drl.workflow.system.history.opened";
  public static final String STATE_ID_HISTORY_MODIFIED = "edp.drl.workflow.system.history.modified";
  public static final String STATE_ID_FAVORITES_ADDED = "edp.drl.workflow.system.favorites.added";
  public static final String STATE_ID_FAVORITES_OPENED = "edp.drl.workflow.system.favorites.opened";
  public static final String STATE_ID_FAVORITES_MODIFIED = "edp.drl.workflow.system.favorites.modified";

  private static volatile DocWorkflowManager s_Instance = null;
  private IBODocRefList m_BODocRefList = null;

  private final Map<String, ListWorkflow> m_Workflows = new HashMap<>();
  private final ServiceRegistration<?> m_RestartEventRegistration;

  /**
   * Private constructor because this is a singleton.
   */
  private DocWorkflowManager() {
    // A restart event drops the singleton, so the next getInstance builds a new manager with fresh
    // workflows and looks up the doc ref list again.
    m_RestartEventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe(TOPIC_RESTART, this);
    
    initSystemWorkflows();
  }

  /**
   * Informs the manager that the given document was saved.
   * 
   * @param strState
   *          The state of the document.
   * @param strDocId
   *          The document id.
   * @param strTitle
   *          The title of the document.
   */
  public synchronized void docSaved(String strState, String strDocId, String strTitle) {
    // An empty id is ignored; a null id throws NullPointerException here.
    if (!strDocId.isEmpty()) {
      handleEvent(EVENT_ID_DOC_SAVE, strState, strDocId, strTitle);
    }
  }

  /**
   * Informs the manager that the given document was created.
   * 
   * @param strState
   *          The state of the document.
   * @param strDocId
   *          The document id.
   * @param strTitle
   *          The title of the document.
   */
  public synchronized void docAdded(String strState, String strDocId, String strTitle) {
    if (!strDocId.isEmpty()) {
      handleEvent(EVENT_ID_DOC_ADD, strState, strDocId, strTitle);
    }
  }

  /**
   * Informs the manager that the given document was opened / created.
   * 
   * @param strState
   *          The state of the document.
   * @param strDocId
   *          The document id.
   * @param strTitle
   *          The title of the document.
   */
  public synchronized void docOpened(String strState, String strDocId, String strTitle) {
    if (!strDocId.isEmpty()) {
      handleEvent(EVENT_ID_DOC_OPEN, strState, strDocId, strTitle);
    }
  }

  private void handleEvent(final String strEvent, final String strState, final String strDocId,
      final String strTitle) {
    // The doc ref list is looked up on first use, not in the constructor, so getInstance works
    // before the privatestore service is available.
    if (null == m_BODocRefList) {
      initBODocRefList();
    }

    // get all states, that have a transition for the event
    final List<WorkflowStateChange> states = new Vector<>();
    // Target states from every workflow go into one list, so a single event can move a document in
    // history and favorites at once.
    final Iterator<ListWorkflow> iter = m_Workflows.values().iterator();
    while (iter.hasNext()) {
      final ListWorkflow workflow = iter.next();
      states.addAll(workflow.getTransitions(strEvent));
    }

    m_BODocRefList.updateDocRefStates(states, strState, strDocId, strTitle);
  }

  /**
   * Returns the {@link IListWorkflow} instance for given id.
   * 
   * @param strId
   *          The id of workflow.
   * @return The workflow or null, if unknown.
   */
  public IListWorkflow getWorkflow(String strId) {
    return m_Workflows.get(strId);
  }

  private void initBODocRefList() {
    final ServiceReference<IPrivatestoreManager> serviceReference = Activator.getContext()
        .getServiceReference(IPrivatestoreManager.class);
    m_BODocRefList = Activator.getContext().getService(serviceReference).getBODocRefList();
  }

  /**
   * History takes documents in from the new state on open or save; favorites only on docadd.
   * Modified is kept on a later open, e.g. new, open, save, open ends in history.modified.
   */
  private void initSystemWorkflows() {
    // history workflow
    ListWorkflow workflow = new ListWorkflow(WORKFLOW_ID_HISTORY, STATE_ID_HISTORY_OPENED);
    workflow.addTransition(STATE_ID_NEW, EVENT_ID_DOC_OPEN, STATE_ID_HISTORY_OPENED);
    workflow.addTransition(STATE_ID_NEW, EVENT_ID_DOC_SAVE, STATE_ID_HISTORY_MODIFIED);
    workflow.addTransition(STATE_ID_HISTORY_OPENED, EVENT_ID_DOC_OPEN, STATE_ID_HISTORY_OPENED);
    workflow.addTransition(STATE_ID_HISTORY_MODIFIED, EVENT_ID_DOC_SAVE, STATE_ID_HISTORY_MODIFIED);
    workflow.addTransition(STATE_ID_HISTORY_OPENED, EVENT_ID_DOC_SAVE, STATE_ID_HISTORY_MODIFIED);
    workflow.addTransition(STATE_ID_HISTORY_MODIFIED, EVENT_ID_DOC_OPEN, STATE_ID_HISTORY_MODIFIED);
    m_Workflows.put(workflow.getId(), workflow);

    // favorites workflow
    workflow = new ListWorkflow(WORKFLOW_ID_FAVORITES, STATE_ID_FAVORITES_ADDED);
    workflow.addTransition(STATE_ID_NEW, EVENT_ID_DOC_ADD, STATE_ID_FAVORITES_ADDED);
    workflow.addTransition(STATE_ID_FAVORITES_ADDED, EVENT_ID_DOC_OPEN, STATE_ID_FAVORITES_OPENED);
    workflow.addTransition(STATE_ID_FAVORITES_ADDED, EVENT_ID_DOC_SAVE, STATE_ID_FAVORITES_MODIFIED);
    workflow.addTransition(STATE_ID_FAVORITES_OPENED, EVENT_ID_DOC_OPEN, STATE_ID_FAVORITES_OPENED);
    workflow.addTransition(STATE_ID_FAVORITES_MODIFIED, EVENT_ID_DOC_SAVE,
        STATE_ID_FAVORITES_MODIFIED);
    workflow.addTransition(STATE_ID_FAVORITES_MODIFIED, EVENT_ID_DOC_OPEN,
        STATE_ID_FAVORITES_MODIFIED);
    workflow.addTransition(STATE_ID_FAVORITES_OPENED, EVENT_ID_DOC_SAVE,
        STATE_ID_FAVORITES_MODIFIED);
    m_Workflows.put(workflow.getId(), workflow);
  }

  /**
   * Returns tht singleton instance for the document workflow manager.
   * 
   * @return The manager instance.
   */
  public static DocWorkflowManager getInstance() {
    // The local copy skips the lock once the instance exists; the second check under the lock
    // makes sure only one constructor runs.
    DocWorkflowManager instance = s_Instance;
    if (null == instance) {
      synchronized (CLASS_LOCK) {
        if (null == s_Instance) {
          s_Instance = new DocWorkflowManager();
        }
        instance = s_Instance;
      }
    }

    return instance;
  }

  /**
   * The OSGi event callback; it is separate from the private handleEvent overload used for
   * document events.
   */
  @Override
  public void handleEvent(Event event) {
    if (event.getTopic().equals(TOPIC_RESTART)) {
      m_RestartEventRegistration.unregister();
      // Clearing takes the same lock as creation, so a concurrent getInstance gets either the old
      // instance or a newly built one.
      synchronized (CLASS_LOCK) {
        dispose();
      }
    }
  }
  
  /**
   * Only the static reference is cleared; callers that still hold the old instance keep using it.
   */
  private static void dispose() {
    s_Instance = null;
  }
  
  
}
