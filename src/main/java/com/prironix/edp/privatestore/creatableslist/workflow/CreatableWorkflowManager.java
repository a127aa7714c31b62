/*
 * Lazily created singleton that builds two list workflows, history and favorites, each a set of
 * transitions from one state to another keyed by an event id. The two public event methods gather
 * the transitions every workflow returns for their event and pass them, with the document's type,
 * category and name, to the creatable ref list. That list is fetched from the privatestore manager
 * service on the first event. At construction the instance subscribes to the application restart
 * topic; on that event it unsubscribes and clears the static reference, so the next getInstance
 * builds a fresh instance.
 */
package com.prironix.edp.privatestore.creatableslist.workflow;

import com.prironix.edp.privatestore.Activator;
import com.prironix.edp.privatestore.creatableslist.IBOCreatableDocTypeRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.osgi.EventBrokerManager;
import com.prironix.edp.privatestore.workflow.IListWorkflow;
import com.prironix.edp.privatestore.workflow.ListWorkflow;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Hält die verschiedenen Workflows für die Entitäten vom Typ {@link IBOCreatableDocTypeRefList}. <br/>
 */
public final class CreatableWorkflowManager implements EventHandler {

    /**
     * Guards both the creation in getInstance and dispose in the restart handler, so neither can
     * run while the other is half done.
     */
    private static final Object CLASS_LOCK = CreatableWorkflowManager.class;

    /**
     * Only events on this topic reach handleEvent(Event); the subscription is made in the
     * constructor.
     */
    private static final String TOPIC_APPLICATION_RESTART = "com/prironix/edp/desktop/core/restart";

    /**
     * Starting state of the first transition in both workflows; it is the same string DocRef uses
     * for references that have no workflow state yet.
     */
    private static final String STATE_ID_NEW = "edp.drl.state.system.new";

    public static final String EVENT_ID_DOC_USED = "edp.crl.event.system.creatablescreated";

    public static final String EVENT_ID_DOC_ADD = "edp.crl.event.system.creatablesadd";

    public static final String WORKFLOW_ID_HISTORY = "edp.crl.workflow.system.history";

    public static final String WORKFLOW_ID_FAVORITES = "edp.crl.workflow.system.favorites";

    public static final String STATE_ID_HISTORY_CREATED = "edp.crl.workflow.system.history.opened";

    public static final String STATE_ID_HISTORY_MODIFIED = "edp.crl.workflow.system.history.modified";

    public static final String STATE_ID_FAVORITES_ADDED = "edp.crl.workflow.system.favorites.added";

    public static final String STATE_ID_FAVORITES_CREATED = "edp.crl.workflow.system.favorites.opened";

    /**
     * Volatile so the unlocked first read in getInstance never sees a partly constructed instance.
     */
    private static volatile CreatableWorkflowManager s_Instance = null;

    /**
     * Stays null until the first event, then is filled by initBOCreatableDocConfigRefList.
     */
    private IBOCreatableDocTypeRefList m_BOCreatableDocConfigRefList = null;

    private final Map<String, ListWorkflow> m_Workflows;

    private final ServiceRegistration<?> m_RestartEventRegistration;

    private CreatableWorkflowManager() {
        // Keyed by workflow id and filled only by initSystemWorkflows, so getWorkflow returns null
        // for any other id.
        m_Workflows = new HashMap<String, ListWorkflow>();

        // Beim Neustart der Anwendung sollen wir uns disposen - und erst
        // danach wieder neu initialisieren
        m_RestartEventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe(TOPIC_APPLICATION_RESTART, this);

        // Must follow the creation of the map, which it fills.
        initSystemWorkflows();
    }

    /**
     * Synchronized so that concurrent calls do not both run the lazy lookup of the ref list or
     * overlap their updates.
     */
    public synchronized void creatableDocConfigFavored(String docType, String docCategory, String docName) {
        handleEvent(CreatableWorkflowManager.EVENT_ID_DOC_ADD, docType, docCategory, docName);
    }

    public synchronized void creatableDocConfigUsed(String docType, String docCategory, String docName) {
        handleEvent(CreatableWorkflowManager.EVENT_ID_DOC_USED, docType, docCategory, docName);

    }

    public IListWorkflow getWorkflow(String workflowID) {
        return m_Workflows.get(workflowID);
    }

    private void initSystemWorkflows() {
        ListWorkflow workflow = null;

        // Verlauf und Favoriten
        workflow = new ListWorkflow(CreatableWorkflowManager.WORKFLOW_ID_HISTORY,
                CreatableWorkflowManager.STATE_ID_HISTORY_CREATED);
        // In history, a used document moves from new to created, and each later use keeps it in
        // created.
        workflow.addTransition(STATE_ID_NEW, CreatableWorkflowManager.EVENT_ID_DOC_USED,
                CreatableWorkflowManager.STATE_ID_HISTORY_CREATED);
        workflow.addTransition(CreatableWorkflowManager.STATE_ID_HISTORY_CREATED,
                CreatableWorkflowManager.EVENT_ID_DOC_USED, CreatableWorkflowManager.STATE_ID_HISTORY_CREATED);
        m_Workflows.put(workflow.getId(), workflow);

        workflow = new ListWorkflow(CreatableWorkflowManager.WORKFLOW_ID_FAVORITES,
                CreatableWorkflowManager.STATE_ID_FAVORITES_ADDED);
        // In favorites, adding moves new to added, the first use moves added to created, and later
        // uses stay in created.
        workflow.addTransition(STATE_ID_NEW, CreatableWorkflowManager.EVENT_ID_DOC_ADD,
                CreatableWorkflowManager.STATE_ID_FAVORITES_ADDED);
        workflow.addTransition(CreatableWorkflowManager.STATE_ID_FAVORITES_ADDED,
                CreatableWorkflowManager.EVENT_ID_DOC_USED, CreatableWorkflowManager.STATE_ID_FAVORITES_CREATED);
        workflow.addTransition(CreatableWorkflowManager.STATE_ID_FAVORITES_CREATED,
                CreatableWorkflowManager.EVENT_ID_DOC_USED, CreatableWorkflowManager.STATE_ID_FAVORITES_CREATED);
        m_Workflows.put(workflow.getId(), workflow);
    }

    /**
     * Double-checked locking: the second read inside the lock stops two threads from both
     * constructing an instance.
     */
    public static CreatableWorkflowManager getInstance() {
        CreatableWorkflowManager instance = s_Instance;

        if (instance == null) {
            synchronized (CLASS_LOCK) {
                instance = s_Instance;
                if (instance == null) {
                    s_Instance = instance = new CreatableWorkflowManager();
                }
            }
        }

        return instance;
    }

    /**
     * Unsubscribes the current instance and drops the reference. Callers hold CLASS_LOCK, as the
     * restart handler does.
     */
    private static void dispose() {
        // Unregistering keeps the dropped instance from receiving further restart events.
        if (s_Instance != null)
            s_Instance.m_RestartEventRegistration.unregister();
        s_Instance = null;
    }

    private void handleEvent(String eventType, String doctype, String docCategory, String docName) {

        // The service is looked up only once; later events reuse the cached list.
        if (m_BOCreatableDocConfigRefList == null)
            initBOCreatableDocConfigRefList();

        List stateChanges = new LinkedList();
        // With EVENT_ID_DOC_USED, two transitions are registered in history and two in favorites;
        // EVENT_ID_DOC_ADD has one, in favorites.
        for (ListWorkflow workflow : m_Workflows.values()) {
            stateChanges.addAll(workflow.getTransitions(eventType));
        }
        // All workflows' transitions for the event go to the ref list in a single call.
        m_BOCreatableDocConfigRefList.updateCreatableRefStates(stateChanges, doctype, docCategory, docName);
    }

    private void initBOCreatableDocConfigRefList() {
        ServiceReference sr = Activator.getContext().getServiceReference(IPrivatestoreManager.class);
        IPrivatestoreManager manager = (IPrivatestoreManager) Activator.getContext().getService(sr);
        m_BOCreatableDocConfigRefList = manager.getBOCreatableRefList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.service.event.EventHandler#handleEvent(org.osgi. service.event.Event)
     */
    public void handleEvent(Event event) {
        // Other topics are ignored; dispose runs under CLASS_LOCK like creation in getInstance.
        if (event.getTopic().equals(TOPIC_APPLICATION_RESTART)) {
            synchronized (CLASS_LOCK) {
                dispose();
            }
        }

    }

}
