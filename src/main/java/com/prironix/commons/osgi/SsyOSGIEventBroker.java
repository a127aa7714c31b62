package com.prironix.commons.osgi;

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

/**
 * Tracks the EventAdmin service of the framework and forwards events to it. The bundle activator
 * (AbstractEDPActivator) creates and opens it. While no EventAdmin is tracked, events are dropped.
 */
public class SsyOSGIEventBroker extends ServiceTracker<EventAdmin, EventAdmin> implements EventAdmin
{
    public SsyOSGIEventBroker( BundleContext context )
    {
        super( context, EventAdmin.class, null );
    }

    @Override
    public void postEvent( Event event )
    {
        EventAdmin evtAdmin = getService();
        if( evtAdmin != null )
        {
            evtAdmin.postEvent( event );
        }
    }

    public void postEvent( String strEventTopic, Map<String, ?> properties )
    {
        postEvent( new Event( strEventTopic, properties ) );
    }

    public void postEvent( String strEventTopic )
    {
        postEvent( strEventTopic, null );
    }

    @Override
    public void sendEvent( Event event )
    {
        EventAdmin evtAdmin = getService();
        if( evtAdmin != null )
        {
            evtAdmin.sendEvent( event );
        }
    }

    public void sendEvent( String strEventTopic, Map<String, ?> properties )
    {
        sendEvent( new Event( strEventTopic, properties ) );
    }

    public void sendEvent( String strEventTopic )
    {
        sendEvent( strEventTopic, null );
    }

    /**
     * Registers the handler as EventHandler service for the topic. The caller unregisters the
     * returned registration to stop the delivery.
     */
    public ServiceRegistration<?> subscribe( String strEventTopic, EventHandler handler )
    {
        Dictionary<String, Object> properties = new Hashtable<>();
        properties.put( EventConstants.EVENT_TOPIC, new String[] { strEventTopic } );
        return context.registerService( EventHandler.class, handler, properties );
    }
}
