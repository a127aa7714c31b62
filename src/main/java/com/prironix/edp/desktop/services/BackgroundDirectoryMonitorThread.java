package com.prironix.edp.desktop.services;

import com.prironix.edp.desktop.osgi.EventBrokerManager;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * <p>
 * Thread, der in 1 Minuten-Intervallen die Directories scannt und Änderungen meldet.
 * </p>
 *
 */
public class BackgroundDirectoryMonitorThread extends Thread implements EventHandler {

    /**
     * 60 * 1000 ms, so the run event is sent once a minute unless an interrupt ends the sleep
     * early.
     */
    public static final long SLEEP_TIME = 60 * 1000;

    public static final String BACKGROUND_DIRECTORY_MONITOR_RUN_EVENT = "com/prironix/edp/desktop/services/backgrounddirectorymonitorrun";

    private static BackgroundDirectoryMonitorThread s_instance = null;

    private volatile boolean m_bIsRunning = false;

    public void stopRunning() {
        m_bIsRunning = false;
    }

    public boolean isRunning() {
        return m_bIsRunning;
    }

    /**
     * <p>
     * Singleton-Pattern: Gibt eine Instanz des Singleton zurück
     * </p>
     *
     * @return Instanz der BackgroundDirectoryMonitorThread-Klasse
     */
    public static BackgroundDirectoryMonitorThread getInstance() {
        if (s_instance == null) {
            // Bei Initialisierung: Anmelden an das EventBroker-System
            final BackgroundDirectoryMonitorThread instance = new BackgroundDirectoryMonitorThread();
            // The login subscription is made only once, when the first instance is created, so
            // every login interrupts this one instance.
            EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/login", instance);
            s_instance = instance;
        }
        return s_instance;
    }

    @Override
    public void run() {

        m_bIsRunning = true;

        // Only stopRunning ends this loop; an interrupt only shortens the current sleep.
        while (m_bIsRunning) {
            EventBrokerManager.getInstance().getEventBroker().sendEvent(BACKGROUND_DIRECTORY_MONITOR_RUN_EVENT);

            try {
                sleep(SLEEP_TIME);
            } catch (final InterruptedException ex) {
                // woken up early, scan again right away
            }
        }

    }

    /**
     * Wakes the thread up after login so the directories are scanned immediately.
     */
    @Override
    public void handleEvent(final Event event) {
        // Interrupting the singleton ends its current sleep, so the next run event is sent at
        // once.
        s_instance.interrupt();
    }

}
