package com.prironix.edp.ui.osgi;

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

/** implementation of an EventAdmin to send events with EventBroker Framework */
public class EdpOSGIEventBroker extends ServiceTracker<EventAdmin, EventAdmin> implements EventAdmin
{
	/**
	 * Tracks whichever EventAdmin service is registered. getService() returns null until open()
	 * has been called, so the broker must be opened before events go anywhere.
	 */
	protected EdpOSGIEventBroker(BundleContext context)
	{
		// Tracks by the EventAdmin class name with no customizer, so the tracked object is the
		// service itself.
		super(context, EventAdmin.class.getName(), null);
	}
	
	@Override
	public void postEvent(Event event)
	{
		// If no EventAdmin is tracked (not yet opened, already closed, or none registered), the
		// event is dropped silently. postEvent hands it over asynchronously.
		EventAdmin evtAdmin = getService();
		
		if(evtAdmin != null)
			evtAdmin.postEvent(event);
	}
	
	/** @param 	strEventTopic Formater: edp/commons/delActiveDoc
	 	@param 	properties <br>
				"edp/util/syscontextkey" - ... (z.B. edp/util/syscontextkey" -  com.prironix.edp.util.eventbroker.EventBrokerConstants.EDP_CTX_RESULT_TABLE_SELECTED) <br>
				"edp/util/docname" - ... 
	 */	
	public void postEvent(String strEventTopic, Map<String, ?> properties) 
	{
		// The Event constructor checks the topic syntax and throws IllegalArgumentException on a
		// malformed topic, even when no EventAdmin is present.
		Event e = new Event(strEventTopic, (Map)properties);
		postEvent(e);
	}
	
	/** @param 	strEventTopic Formater: edp/commons/delActiveDoc
	 	Zur Übertragung der Eventlist and den EventHandler wird ein Eintrag mit im Properties-Object übergeben
	 	(z.B. edp/util/syscontextkey" -  com.prironix.edp.util.eventbroker.EventBrokerConstants.EDP_CTX_RESULT_TABLE_SELECTED)  
	 */	
	public void postEvent(String strEventTopic) 
	{
		postEvent(strEventTopic, null);
	}
	
	@Override
	public void sendEvent(Event event)
	{
		// sendEvent delivers synchronously and returns only after the handlers ran. It is also
		// dropped silently without a tracked EventAdmin.
		EventAdmin evtAdmin = getService();
		
		if(evtAdmin != null)
			evtAdmin.sendEvent(event);
	}
	
	/** @param 	strEventTopic Formater: edp/commons/delActiveDoc
	 	@param 	properties <br>
				"edp/util/syscontextkey" - ... (z.B. edp/util/syscontextkey" -  com.prironix.edp.util.eventbroker.EventBrokerConstants.EDP_CTX_RESULT_TABLE_SELECTED) <br>
				"edp/util/docname" - ...
	 */	
	public void sendEvent(String strEventTopic, Map<String, ?> properties) 
	{
		Event e = new Event(strEventTopic, (Map)properties);
		sendEvent(e);
	}
	
	/** @param 	strEventTopic Formater: edp/commons/delActiveDoc
	 	Zur Übertragung der Eventlist and den EventHandler wird ein Eintrag mit im Properties-Object übergeben
		(z.B. edp/util/syscontextkey" -  com.prironix.edp.util.eventbroker.EventBrokerConstants.EDP_CTX_RESULT_TABLE_SELECTED)  
	 */	
	public void sendEvent(String strEventTopic) 
	{
		sendEvent(strEventTopic, null);
	}	
	
	/** @param 	strEventTopic Formater: edp/commons/delActiveDoc
	 *  @param	handler Abonnent des Topics
	 	@return Es wird die ServiceRegistration aus registerService zurückgegeben!
	 */	
	public ServiceRegistration<?> subscribe(String strEventTopic, EventHandler handler) 
	{
		String[] topics = {strEventTopic};
		
		Dictionary<String, Object> ht = new Hashtable<>();
		
		ht.put(EventConstants.EVENT_TOPIC, topics);
		
		// Registers under the tracker's own bundle context. The caller owns the returned
		// registration and must unregister it to stop delivery.
		return context.registerService(EventHandler.class.getName(), handler, ht);
	}
}
