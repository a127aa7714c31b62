package com.prironix.edp.privatestore.osgi;

import org.osgi.framework.BundleContext;

/**
 * This class is used to manage the lifecycle of the EventBroker. The
 * Eventbroker will be instantiated when the bundle is started. All other
 * bundles and/or components can access the eventbroker via this manager.
 * 
 * The manager holds the reference to the eventbroker. When the bundle
 * is stopped it will be closed.
 */
public class EventBrokerManager
{
	// the singleton instance of this class
	private static EventBrokerManager s_Instance = null;
	
	// the lifecycle is running while this variable is true
	private boolean m_bStart = false;
	
	// the service tracker instance for the eventadmin service
	private EdpOSGIEventBroker m_EdpEventBroker;
	
	// singleton constructor
	private EventBrokerManager()
	{
	}
	
	/**
	 * The single manager is created on the first call.
	 */
	public static EventBrokerManager getInstance()
	{
		if ( s_Instance == null )
			s_Instance = new EventBrokerManager();
		
		return s_Instance;
	}
	
	/**
	 * Starts the lifecycle of this manager. The broker will be
	 * instantiated here.
	 * 
	 * @param a_Context
	 */
	public void handleStart( BundleContext a_Context )
	{
		// A repeated start is a no-op, so only one tracker is ever open.
		if ( m_bStart == false )
		{
			m_bStart = true;
			m_EdpEventBroker = new EdpOSGIEventBroker( a_Context );
			// Tracking begins only here. Events posted before this point are dropped.
			m_EdpEventBroker.open();
		}
	}
	
	/**
	 * Stops the lifecycle of this manager. The broker will be
	 * closed.
	 */
	public void handleStop()
	{
		// Stopping without a prior start does nothing.
		if ( m_bStart == true )
		{
			m_EdpEventBroker.close();
			m_EdpEventBroker = null;
			m_bStart = false;
		}
	}
	
	/**
	 * Get access to the broker from another bundle or component
	 */
	public EdpOSGIEventBroker getEventBroker()
	{
		// Null before handleStart and after handleStop, so callers must check for null.
		return m_EdpEventBroker;
	}
}
