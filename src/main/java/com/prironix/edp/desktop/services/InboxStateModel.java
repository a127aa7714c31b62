/*
 * Keeps the most recent inbox tree state fetched from the server in one lazily created instance,
 * and notifies listeners of INBOX_CHANGED_EVENT when a newer state is taken over. The constructor
 * subscribes to the login topic. A login event runs init, which builds the tree-state request for
 * the active session's user inbox, restores the last-update timestamp from the preferences and
 * subscribes to the restart topic; it then forces a check. checkForUpdates does nothing until init
 * has run. It compares the server's lastUpdated against the stored timestamp, saves the newer
 * timestamp and notifies listeners. A restart event clears the state and disables checks until the
 * next login.
 */
package com.prironix.edp.desktop.services;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.dyndata.GetDDTreeStateRequest;
import com.prironix.edp.clientsession.requests.implementations.dyndata.InboxTreeState;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Internal State-Model, which holds the last inbox-tree-state fetched from the server.
 * Listeners are notified when this state changes.
 */
@SuppressWarnings("unused")
public class InboxStateModel extends AbstractNotifyingModel implements EventHandler {

    private static final Logger LOGGER = LogManager.getLogger();

    /* --------------------------------------------------------------------------------------------------------------
     *
     * Attributes
     *
     * ------------------------------------------------------------------------------------------------------------*/

    public static final String EVENT_POSSIBLE_INBOX_CHANGE = "inbox/possibleChange";

    /**
     * Pattern used both to parse and to write the persisted last-update preference, so the stored
     * string must keep this shape; the quoted T and Z are literal characters.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public static final String INBOX_CHANGED_EVENT = "inbox.event.changed";

    /**
     * Gate for checkForUpdates: set at the end of init and cleared by the restart event.
     */
    private boolean m_bInit = false;

    /**
     * Held for the whole life of the instance; the restart handler leaves it registered, so a
     * later login initialises the model again.
     */
    private final ServiceRegistration<?> m_loginEventRegistration;
    /**
     * Created anew by each init and unregistered on restart, so each login cycle holds one restart
     * subscription: login subscribes, restart unregisters, the next login subscribes again.
     */
    private ServiceRegistration<?> m_restartEventRegistration;

    private static InboxStateModel s_Instance;

    private InboxTreeState m_CurrentState;
    /**
     * Timestamp of the last accepted state; a fetched state is taken over only when its
     * lastUpdated is strictly after this value, unless the check is forced.
     */
    private Date m_LastUpdate;
    /**
     * One formatter shared by parseDate and formatDate, so reading and writing the preference use
     * the same pattern.
     */
    private final SimpleDateFormat m_dateFormat;

    /**
     * One request object is sent on every check and reset after each 200 response.
     */
    private GetDDTreeStateRequest m_request;

    /* --------------------------------------------------------------------------------------------------------------
     *
     * Constructors
     *
     * ------------------------------------------------------------------------------------------------------------*/

    private InboxStateModel() {
        m_dateFormat = new SimpleDateFormat(DATE_FORMAT);

        // Subscribing here means getInstance must have been called before the login event is
        // posted; otherwise no handler exists to run init.
        m_loginEventRegistration = EventBrokerManager.getInstance().getEventBroker()
                .subscribe("com/prironix/edp/desktop/core/login", this);
    }

    private void init() {
        // Needs an active session at login time; the inbox path is taken from that session.
        m_request = new GetDDTreeStateRequest(EDPSessionManager.getActiveSession(), EDPSessionManager.getActiveSession().getUserInboxPath());
        String strLastUpdate = EDPDesktopPreferenceStore.getInstance().getInboxLastUpdate();

        // An empty preference means no earlier check, and the epoch date makes any real server
        // timestamp count as newer.
        if (strLastUpdate.isEmpty()) {
            m_LastUpdate = new Date(0);
        } else {
            // A malformed stored value yields the current time (see parseDate), so only states
            // updated after that moment are taken over without forcing.
            m_LastUpdate = parseDate(strLastUpdate);
        }
        // Subscribed here rather than in the constructor so each unregister in handleEvent pairs
        // with one init.
        m_restartEventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/restart", this);

        // Set last, so checkForUpdates only runs once the request and timestamp exist.
        m_bInit = true;
    }

    public static InboxStateModel getInstance() {
        if (s_Instance == null) {
            s_Instance = new InboxStateModel();
        }
        return s_Instance;
    }

    /* --------------------------------------------------------------------------------------------------------------
     *
     * Other source code
     *
     * ------------------------------------------------------------------------------------------------------------*/

    private void notifyListener(boolean bForcedCheck) {
        // The event carries the current state and whether the check was forced, so listeners can
        // tell a forced refresh from a real change.
        notifyListeners(INBOX_CHANGED_EVENT, new InboxStateChangedEvent(m_CurrentState, bForcedCheck));
    }

    /**
     * Checks with the server if an update is available. If YES, the actual tree-state of the
     * inbox is taken over and the listeners are notified.
     */
    public boolean checkForUpdates(boolean bForceUpdate) {
        boolean bResult = false;

        // Before the first login or after a restart, returns false without contacting the server.
        if (!m_bInit) {
            return bResult;
        }
        EdpsRequester<GetDDTreeStateRequest> requester = new EdpsRequester<>();
        // Blocking call that runs on the caller's thread.
        requester.syncSendRequest(m_request);

        // Any code other than 200 leaves state and timestamp untouched and returns false.
        if ((m_request != null) && (m_request.getResponseCode() == 200)) {
            InboxTreeState newState = m_request.getInboxTreeState();

            // A successful response without a tree state counts as no update.
            if (newState == null) {
                return false;
            }

            // Only update if The inbox has changed or the update is forced.
            if (newState.getLastUpdated().after(m_LastUpdate) || bForceUpdate) {
                // Example: stored 10:00, server 10:05 is taken over; server exactly 10:00 is taken
                // over only when forced, because after() is strict.
                m_CurrentState = newState;
                m_LastUpdate = m_CurrentState.getLastUpdated();
                // Persisted so the next init starts from this timestamp instead of the epoch.
                EDPDesktopPreferenceStore.getInstance().setInboxLastUpdate(formatDate(m_LastUpdate));

                // Listeners are notified only after state and timestamp are updated, so they see
                // the new state.
                this.notifyListener(bForceUpdate);
                bResult = true;
            } else {
                bResult = false;
            }
            // Reset so the same request object can be sent again on the next check.
            m_request.reset();

        }
        return bResult;
    }

    /**
     * Falls back to the current time after logging, instead of passing the parse error on.
     */
    private Date parseDate(String strDate) {
        try {
            return m_dateFormat.parse(strDate);
        } catch (ParseException e) {
            LOGGER.error("Date format is invalid.", e);
            return new Date();
        }
    }

    private String formatDate(Date date) {
        return m_dateFormat.format(date);
    }

    @Override
    public void handleEvent(Event event) {
        // Restart: clearing m_bInit makes checkForUpdates return early until the next login runs
        // init again.
        if (event.getTopic().equals("com/prironix/edp/desktop/core/restart")) {
            m_bInit = false;
            m_CurrentState = null;
            m_LastUpdate = null;
            m_request = null;

            // Drops the restart subscription; the next init creates a fresh one.
            m_restartEventRegistration.unregister();
        } else if (event.getTopic().equals("com/prironix/edp/desktop/core/login")) {
            // After init, the check is forced so listeners receive the state even when its
            // timestamp is not newer than the stored one.
            this.init();
            this.checkForUpdates(true);
        }
    }
}
