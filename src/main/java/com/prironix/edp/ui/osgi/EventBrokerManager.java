package com.prironix.edp.ui.osgi;

import org.osgi.framework.BundleContext;

/** Diese Klasse verwaltet den EventBroker OSGI EventAdmin */
public class EventBrokerManager 
{
	/** Singleton Instanz */
	private static EventBrokerManager s_Instance = null;
	
	/** Flag ob der Event Broker gestartet wurde */
	private boolean m_bStart = false;
	
	/** EDP EventBroker  */
	private EdpOSGIEventBroker m_EdpEventBroker = null;
	
	/** Privater Konstruktor. Nicht von außen instanziierbar */
	private EventBrokerManager()
	{
	}

	/** @return Singleton Instanz des EventBrokerManagers */
	public static EventBrokerManager getInstance()
	{
	    if ( s_Instance == null )
	    {
	        s_Instance = new EventBrokerManager();
	    }
	    return s_Instance;
	}
	
	/** Methode zum Starten des EventBrokers */
	public void handleStart(BundleContext bundleContext)
	{
		// Further start calls are ignored until handleStop, so the first bundle context stays in
		// use.
		if(!m_bStart)
		{
			m_bStart = true;
			
			// starte Service um Events zu publizieren
	    	m_EdpEventBroker = new EdpOSGIEventBroker(bundleContext);
	    	// Before open() the broker drops every event.
	    	m_EdpEventBroker.open();
		}
	}
	
	/** Methode zum Beenden des EventBrokers */
	public void handleStop()
	{
		if(m_bStart)
		{
			// After this, getEventBroker() returns null until the next handleStart.
			m_EdpEventBroker.close();
			m_EdpEventBroker = null;
			
			m_bStart = false;
		}
	}
	
	/** Liefert den EDPEventBroker vom EventBrokerManager */
	public EdpOSGIEventBroker getEventBroker() 
	{
		// Null before handleStart and after handleStop.
		return m_EdpEventBroker;
	}
}
