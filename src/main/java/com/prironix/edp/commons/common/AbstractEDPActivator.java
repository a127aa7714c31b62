/*
 * Base OSGi bundle activator that keeps the bundle context while the bundle runs and hands start
 * and stop to the subclass hooks. Service listeners added through it are tracked so that they are
 * removed when the bundle stops or fails to start. Subclasses use it to register services under a
 * class name and to subscribe to services matching a list of classes. When a listener subscribes,
 * services already present are sent to it as registration events.
 */
package com.prironix.edp.commons.common;

import com.prironix.edp.commons.bundle.Activator;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public abstract class AbstractEDPActivator implements BundleActivator
{
	protected static final Logger LOGGER = Logger.getLogger(Activator.class);

	private BundleContext m_Context;
	
	private Set<ServiceListener> m_RegisteredServiceListeners;
	
	public final void start(BundleContext context) throws Exception
	{
		// The context and the listener set must exist before the subclass hook runs, because the
		// helper methods used from it need both.
		m_Context = context;
		m_RegisteredServiceListeners = new HashSet<ServiceListener>();
		try
		{
			start();
		}
		catch (Throwable t)
		{
			// A failed start removes the listeners added so far and clears the context before the
			// error is rethrown wrapped, so the framework sees the start as failed.
			cleanup();
			System.err.println("Unable to start bundle [" + context.getBundle().getSymbolicName() + "] due to error: " + t.getLocalizedMessage());
			LOGGER.fatal("Unable to start bundle [" + context.getBundle().getSymbolicName() + "]", t);
			throw new Exception(t);
		}
	}
	
	public final void stop(BundleContext context) throws Exception 
	{
		try
		{
			stop();
		}
		catch (Throwable t)
		{
			System.err.println("Error while stopping bundle [" + context.getBundle().getSymbolicName() + "]: " + t.getLocalizedMessage());
			LOGGER.fatal("Error while stopping bundle [" + context.getBundle().getSymbolicName() + "]", t);
			throw new Exception(t);
		}
		finally
		{
			// This runs even when the subclass hook throws, so listeners are removed and the
			// context dropped; after stop, getContext returns null.
			cleanup();
		}
	}

	/**
	 * Removes each listener recorded by addServiceListener from the framework, then nulls both
	 * fields, so the helper methods need a new start before use.
	 */
	private void cleanup()
	{
		for (ServiceListener sListener : m_RegisteredServiceListeners)
		{
			m_Context.removeServiceListener(sListener);
		}
		m_Context = null;
		m_RegisteredServiceListeners = null;
	}
	
	protected final BundleContext getContext()
	{
		return m_Context;
	}

	
	protected abstract void start() throws Exception;
	protected abstract void stop() throws Exception;
	
	public void registerService(Class<?> serviceClzz, Object serviceObject)
	{
		// Registers under the class's fully qualified name, with no service properties.
		m_Context.registerService(serviceClzz.getName(), serviceObject, null);
	}
	
	public void registerService(Class<?> serviceClzz, Object serviceObject, Hashtable<String, ?> properties)
	{
		m_Context.registerService(serviceClzz.getName(), serviceObject, properties);
	}
	
	public void addServiceListener (List<Class<?>> listFilterServices, 
									ServiceListener serviceListener) throws Exception 
									{
		final String OBJECTCLASS = "objectClass";
		// For classes a.B and c.D the filter becomes (|(objectClass=a.B)(objectClass=c.D)), which
		// matches services registered under either name.
		StringBuilder sbFilterServicesCondition = new StringBuilder ();
		//or-conditions
		sbFilterServicesCondition.append("(|");
		//create list of ServiceClasses supposed to be used for filter...
		for (Class<?> currentClazz : listFilterServices)  
		{
			sbFilterServicesCondition
				.append("(")
				.append(OBJECTCLASS)
				.append("=")
				.append(currentClazz.getName())
				.append(")");
		}
		sbFilterServicesCondition.append(")");
		try
		{
			m_Context.addServiceListener(serviceListener, sbFilterServicesCondition.toString());
			// Recorded only after the framework accepted the filter, so cleanup removes just
			// listeners that were really added.
			m_RegisteredServiceListeners.add(serviceListener);
			// Services that already match are replayed as REGISTERED events, so the listener
			// treats them like later registrations; a null result means none match.
			ServiceReference[] refToServiceReferences = m_Context.getServiceReferences((String) null, 
						  															   sbFilterServicesCondition.toString());
			if (refToServiceReferences != null)
			{
				for (ServiceReference servRef : refToServiceReferences)
				{
					ServiceEvent changedEvent = new ServiceEvent (ServiceEvent.REGISTERED, servRef);
					serviceListener.serviceChanged(changedEvent);
				}
			}
			
			LOGGER.debug ("ServiceListener ["+serviceListener.getClass().getCanonicalName()+"] successfully added with filter "+sbFilterServicesCondition.toString());	
		}
		catch (InvalidSyntaxException e)
		{
			String strMessage = new StringBuilder()
				.append("Failed to register ServiceListener! - InvalidSyntaxException in ")
				.append(sbFilterServicesCondition.toString())
				.toString();
			System.err.println(strMessage);
			LOGGER.fatal(strMessage, e); 
			// Rethrown unchanged after logging, and the listener is not in the tracked set in this
			// case.
			throw e;
		}
	}
	
	public Enumeration<URL> findEntries(String path, String filePattern, boolean recurse)
	{
		// Searches this bundle's own entries below path for names matching filePattern, descending
		// into subfolders when recurse is true.
		return m_Context.getBundle().findEntries(path, filePattern, recurse);
	}
}
