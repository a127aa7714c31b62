/*
 * Gives the tests a private store without an OSGi framework. login puts a session into the session
 * manager's static map and makes it active. start runs a new activator against a proxy bundle
 * context that records registered services in a list, and stop ends the activator and empties that
 * list. send calls each registered handler whose topic property lists the topic, and every bundle,
 * context, reference and registration object is a dynamic proxy built by one helper.
 */
package com.prironix.edp.privatestore;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * Runs the private store bundle as the program does (Activator.start, services, restart event),
 * with a small in-memory bundle context in place of the OSGi framework and a logged-in session
 * whose private storage folder is a test folder.
 */
public final class StoreFixture
{
	/**
	 * Registration order is kept; lookups return the first entry whose names match.
	 */
	private final List<Object[]> m_Services = new ArrayList<>(); // {class names, service, properties}
	private Activator m_Activator;

	/** Makes the active session one whose private storage is the given folder. */
	@SuppressWarnings("unchecked")
	public static void login(final File storageDir) throws Exception
	{
		// Only the storage folder is overridden; the constructor gets nulls.
		final EDPSessionInfo session = new EDPSessionInfo(null, null)
		{
			@Override
			public String getPrivateStorageDir()
			{
				return storageDir.getPath();
			}
		};
		// The map key and the active database name are the same path, so logging in to the same
		// folder again replaces that session.
		final Field sessions = EDPSessionManager.class.getDeclaredField("s_Sessions");
		sessions.setAccessible(true);
		((Map<String, EDPSessionInfo>) sessions.get(null)).put(storageDir.getPath(), session);
		EDPSessionManager.setActiveDb(storageDir.getPath());
	}

	IPrivatestoreManager start() throws Exception
	{
		m_Activator = new Activator();
		m_Activator.start(context());
		return (IPrivatestoreManager) service(IPrivatestoreManager.class.getName());
	}

	void stop() throws Exception
	{
		// The activator gets no context on stop; clearing the list drops any service left
		// registered, so the next start finds only its own.
		m_Activator.stop(null);
		m_Services.clear();
	}

	/** Delivers an event to the handlers subscribed to its topic, as EventAdmin would. */
	void send(final String strTopic)
	{
		// Iterates a copy, so handlers that register or unregister services while handling do not
		// disturb the loop.
		for (final Object[] entry : new ArrayList<>(m_Services))
		{
			final Dictionary<?, ?> props = (Dictionary<?, ?>) entry[2];
			if (props != null && Arrays.asList((String[]) props.get(EventConstants.EVENT_TOPIC)).contains(strTopic))
			{
				((EventHandler) entry[1]).handleEvent(new Event(strTopic, (Map<String, ?>) null));
			}
		}
	}

	private Object service(final String strClass)
	{
		for (final Object[] entry : m_Services)
		{
			if (Arrays.asList((String[]) entry[0]).contains(strClass))
			{
				return entry[1];
			}
		}
		return null;
	}

	private BundleContext context()
	{
		// getEntry is answered from the test class path, so the activator finds its bundle files
		// there.
		final Bundle bundle = proxy(Bundle.class, (name, args) ->
			"getEntry".equals(name) ? getClass().getClassLoader().getResource((String) args[0]) : null);
		return proxy(BundleContext.class, (name, args) -> {
			switch (name)
			{
				case "getBundle":
					return bundle;
				case "createFilter":
					return FrameworkUtil.createFilter((String) args[0]);
				case "registerService":
				{
					final Object[] entry = new Object[] {names(args[0]), args[1], args[2]};
					m_Services.add(entry);
					// unregister removes exactly the entry this call added.
					return proxy(ServiceRegistration.class, (n, a) -> "unregister".equals(n) ? m_Services.remove(entry) : null);
				}
				case "getServiceReference":
				{
					final Object service = service(args[0] instanceof Class ? ((Class<?>) args[0]).getName() : (String) args[0]);
					// The reference answers hashCode with the service's hash and every other call,
					// getProperty included, with the service itself; getService below relies on
					// that.
					return service == null ? null : proxy(ServiceReference.class, (n, a) -> "hashCode".equals(n) ? service.hashCode() : service);
				}
				case "getService":
					return ((ServiceReference<?>) args[0]).getProperty(null);
				default:
					return null;
			}
		});
	}

	private static String[] names(final Object clazz)
	{
		return clazz instanceof String[] ? (String[]) clazz
			: new String[] {clazz instanceof Class ? ((Class<?>) clazz).getName() : (String) clazz};
	}

	private interface Answer
	{
		Object answer(String strMethod, Object[] args) throws Exception;
	}

	/**
	 * equals is answered by identity, and a null answer for a boolean or int method becomes false
	 * or 0, because a proxy that returns null for a primitive return type throws; other primitive
	 * types are not mapped.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(final Class<T> type, final Answer answer)
	{
		return (T) Proxy.newProxyInstance(StoreFixture.class.getClassLoader(), new Class<?>[] {type},
			(p, m, a) -> {
				if ("equals".equals(m.getName()))
					return p == a[0];
				final Object result = answer.answer(m.getName(), a);
				if (result == null && m.getReturnType() == boolean.class)
					return Boolean.FALSE;
				if (result == null && m.getReturnType() == int.class)
					return 0;
				return result;
			});
	}
}
