/*
 * Polls the inbox for changes on a background thread, but only while a login is active. Event
 * handlers set volatile flags and the cycle counter, and run reads them on each 10-second tick. A
 * normal check happens every twelfth tick, or sooner after an "inbox/possibleChange" event. Each
 * check calls InboxStateModel.checkForUpdates and skips when the active session has no used
 * server.
 */
package com.prironix.edp.desktop.services;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * This thread checks periodically if changes happened in the inbox
 */
public class BackgroundInboxMonitorThread extends Thread implements EventHandler {

    /**
     * Each tick lasts 10 s. Counting from cycle 1 to CYCLE_COUNT 12 gives a normal check about
     * every 12 × 10 s = 120 s.
     */
    private static final long SPEEDUP_SLEEP_TIME = 10000;

    private static final int CYCLE_COUNT = 12;

    private static BackgroundInboxMonitorThread s_instance;

    /** in welchem Abtakt-Zyklus wir sind (tweaks den Sleep-Wert) */
    private int m_iCurrentCycle;

    /** wir sind aufgeweckt worden */
    private volatile boolean m_bIsSpeedUp;

    /** wir sind eingeloggt */
    private volatile boolean m_bIsLoggedIn;

	private volatile boolean m_bIsRunning = false;
	
    private final InboxStateModel m_InboxStateModel;

    /**
     * Subscribes this instance to three topics; handleEvent tells them apart by topic string.
     */
    private BackgroundInboxMonitorThread() {
        m_iCurrentCycle = 1;
        m_InboxStateModel = InboxStateModel.getInstance();
        EventBrokerManager.getInstance().getEventBroker().subscribe("inbox/possibleChange", this);
        EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/login", this);
        EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/restart", this);
    }

    public static BackgroundInboxMonitorThread getInstance() {
        if (s_instance == null) {
            s_instance = new BackgroundInboxMonitorThread();
        }
        return s_instance;
    }

    public void stopRunning() {
    	m_bIsRunning = false;
    }
    	
    public boolean isRunning() {
    	return m_bIsRunning;
    }
    
    @Override
    public void run() {
    	m_bIsRunning = true;

        while (m_bIsRunning) {
            try {
                // wait until a session with a server is active
                if (m_bIsLoggedIn) {
                    // The active session is fetched again on every tick, so a change of server or
                    // session is seen on the next check.
                    final EDPSessionInfo session = EDPSessionManager.getActiveSession();

                    // Between checks the counter only advances. A pending speed-up skips the wait
                    // so the next tick checks at once.
                    if (m_iCurrentCycle < CYCLE_COUNT && !m_bIsSpeedUp) {
                        // no check to execute at the moment, wait for the next loop
                        m_iCurrentCycle++;
                    } else {
                        if (session.getUsedServer() != null) {
                            final boolean bChanges = m_InboxStateModel.checkForUpdates(false);

                            // The speed-up is cleared only when changes are found. Without changes
                            // it stays set, so the check repeats on every 10-second tick until one
                            // appears.
                            if (bChanges) {
                                m_iCurrentCycle = 1;
                                m_bIsSpeedUp = false;
                            }
                        }
                        // reset the cycle counter
                        if (m_iCurrentCycle >= CYCLE_COUNT) {
                            // Only a normal due check brings the counter back to 1. During
                            // speed-up the counter keeps its value, for example 0.
                            m_iCurrentCycle = 1;
                        }
                    }
                }
                sleep(SPEEDUP_SLEEP_TIME);
            } catch (final InterruptedException ex) {
            	// Interrupting this thread ends the loop and stops it; it does not wake it early.
            	m_bIsRunning = false;
            }
        }
    }

    @Override
    public void handleEvent(final Event event) {
        final String strTopic = event.getTopic();

        if (strTopic.equals("inbox/possibleChange")) {
            // aufwecken
            m_iCurrentCycle = 0;
            // Starting at 0 rather than 1 makes the next normal check one tick later, but the
            // speed-up flag forces a check on the next tick anyway.
            m_bIsSpeedUp = true;
        } else if (strTopic.equals("com/prironix/edp/desktop/core/login")) {
            // anmelden
            m_bIsLoggedIn = true;
            // Starting from 0, the counter needs 12 increments before the 13th tick checks, so the
            // first check comes about 130 s after login.
            m_iCurrentCycle = 0;
        } else if (strTopic.equals("com/prironix/edp/desktop/core/restart")) {
            // abmelden
            m_bIsLoggedIn = false;
        }
    }

}
