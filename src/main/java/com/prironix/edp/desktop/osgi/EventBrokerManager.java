/*
 * Lazily created singleton that owns one broker: handleStart builds and opens it once, handleStop
 * closes and discards it, and getEventBroker returns null outside that window.
 */
package com.prironix.edp.desktop.osgi;

import org.osgi.framework.BundleContext;

public class EventBrokerManager {

    private static EventBrokerManager s_Instance;

    private boolean m_bStart = false;
    private EdpOSGIEventBroker m_EdpEventBroker;

    private EventBrokerManager() {
    }

    public static EventBrokerManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new EventBrokerManager();
        }
        return s_Instance;
    }

    /**
     * Calls after the first are ignored until handleStop, so the first context passed is the one
     * used.
     */
    public void handleStart(BundleContext bundleContext) {
        if (!m_bStart) {
            m_bStart = true;

            m_EdpEventBroker = new EdpOSGIEventBroker(bundleContext);
            m_EdpEventBroker.open();
        }
    }

    public void handleStop() {
        if (m_bStart) {
            m_EdpEventBroker.close();
            m_EdpEventBroker = null;
            m_bStart = false;
        }
    }

    public EdpOSGIEventBroker getEventBroker() {
        return m_EdpEventBroker;
    }
}
