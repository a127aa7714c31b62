package com.prironix.edp.privatestore;

import com.prironix.edp.privatestore.osgi.EventBrokerManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Static holder for the running bundle; both accessors return null before start and after stop.
 */
public class Activator implements BundleActivator {

	private static Activator m_Plugin;

	private static BundleContext m_Context;

	public void start(final BundleContext context) throws Exception {
		m_Plugin = this;
		m_Context = context;

		// Statics are set first so code run by handleStart can already use getContext().
		EventBrokerManager.getInstance().handleStart(m_Context);
	}

	public void stop(final BundleContext context) throws Exception {
		m_Plugin = null;
		m_Context = null;

		// Fields are cleared before handleStop, so getContext() returns null while it runs.
		EventBrokerManager.getInstance().handleStop();
	}

	public static Activator getDefault() {
		return m_Plugin;
	}

	public static BundleContext getContext() {
		return m_Context;
	}
}
