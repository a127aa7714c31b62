/*
 * Tracks the framework's EventAdmin service and itself implements EventAdmin, forwarding each
 * event to whichever EventAdmin the tracker currently holds. The string overloads build an Event
 * from a topic and optional properties and route it through the same methods, so post keeps
 * EventAdmin's asynchronous delivery and send its synchronous one. subscribe registers a handler
 * as an EventHandler service limited to one topic.
 */
package com.prironix.edp.desktop.osgi;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;
import org.osgi.util.tracker.ServiceTracker;

public class EdpOSGIEventBroker extends ServiceTracker<EventAdmin, EventAdmin> implements EventAdmin {

    protected EdpOSGIEventBroker(BundleContext context) {
        // No customizer is passed, so tracked services are kept as they are; nothing is tracked
        // until open() is called.
        super(context, EventAdmin.class.getName(), null);
    }

    @Override
    public void postEvent(Event event) {
        // Null before open(), after close() or while no EventAdmin is registered; the event is
        // then dropped without notice.
        EventAdmin evtAdmin = getService();
        if (evtAdmin != null) {
            evtAdmin.postEvent(event);
        }
    }

    public void postEvent(String strEventType, Map<String, ?> properties) {
        Event e = new Event(strEventType, properties);
        postEvent(e);
    }

    public void postEvent(String strEventType) {
        postEvent(strEventType, null);
    }

    @Override
    public void sendEvent(Event event) {
        EventAdmin evtAdmin = getService();
        if (evtAdmin != null) {
            evtAdmin.sendEvent(event);
        }
    }

    public void sendEvent(String strEventType, Map<String, ?> properties) {
        Event e = new Event(strEventType, properties);
        sendEvent(e);
    }

    public void sendEvent(String strEventType) {
        sendEvent(strEventType, null);
    }

    public ServiceRegistration<?> subscribe(String strEventTopic, EventHandler handler) {
        String topics[] = {strEventTopic};
        Dictionary<String, Object> ht = new Hashtable<>();
        ht.put(EventConstants.EVENT_TOPIC, topics);
        return this.context.registerService(EventHandler.class.getName(), handler, ht);
    }


}
