package com.prironix.edp.privatestore.osgi;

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
 * Tracks the EventAdmin service and forwards events to it. Until open() is called, or while no
 * EventAdmin is registered, getService returns null and events are dropped without error.
 */
public class EdpOSGIEventBroker extends ServiceTracker<EventAdmin,EventAdmin> implements EventAdmin
{
	protected EdpOSGIEventBroker( BundleContext a_Context )
	{
		// create this service tracker
		super( a_Context, EventAdmin.class.getName(), null );
	}
	
	/**
	 * Asynchronous delivery. If no EventAdmin is tracked, the event is silently discarded.
	 */
	public void postEvent(Event a_Event) 
	{
		EventAdmin EA = this.getService();
		if ( EA != null )
			EA.postEvent( a_Event );
	}

	public void postEvent( String a_strTopic, Map<String,?> a_Properties )
	{
		// A null property map is accepted and yields an event that carries only its topic.
		Event NewEvent = new Event( a_strTopic, a_Properties );
		this.postEvent( NewEvent );
	}
	
	/**
	 * Use this method, If we want to post a event but are not interested
	 * in any property for the event.
	 * 
	 * @param a_strTopic
	 */
	public void postEvent( String a_strTopic )
	{
		this.postEvent( a_strTopic, (Map<String,?>)null );
	}

	/**
	 * Synchronous delivery: returns once the handlers have run. Without an EventAdmin it is a
	 * silent no-op.
	 */
	public void sendEvent(Event a_Event) 
	{
		EventAdmin EA = this.getService();
		if ( EA != null )
			EA.sendEvent( a_Event );
	}

	public void sendEvent( String a_strTopic, Map<String,?> a_Properties )
	{
		Event NewEvent = new Event( a_strTopic, a_Properties );
		this.sendEvent( NewEvent );
	}
	
	/**
	 * Use this method, If we want to send a event but are not interested
	 * in any property for the event.
	 * 
	 * @param a_strTopic
	 */
	public void sendEvent( String a_strTopic )
	{
		this.sendEvent( a_strTopic, (Map<String,?>)null );
	}
	
	/**
	 * The handler stays registered under this bundle's context until the returned registration is
	 * unregistered or the bundle stops.
	 */
	public ServiceRegistration<?> subscribe( String a_strTopic, EventHandler a_Handler )
	{
		String[] Topics = new String[] { a_strTopic };
		Dictionary Properties = new Hashtable();
		Properties.put( EventConstants.EVENT_TOPIC, Topics );
		// context is the BundleContext passed to the constructor and held by ServiceTracker.
		return (ServiceRegistration<?>)context.registerService( EventHandler.class.getName(), a_Handler, Properties );
	}
}
