package com.prironix.edp.privatestore;

import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.osgi.EventBrokerManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Static holder for the running bundle; both accessors return null before start and after stop.
 */
public class Activator implements BundleActivator {

	private static Activator m_Plugin;

	private static BundleContext m_Context;

	/** Spring context with the data source, Hibernate, the DAOs and the manager. */
	private static final String SPRING_CONTEXT = "classpath:META-INF/spring/privatestore.xml";
	private static final String BEAN_MANAGER = "privatestoreManager";

	private GenericXmlApplicationContext m_AppContext;

	public void start(final BundleContext context) throws Exception {
		m_Plugin = this;
		m_Context = context;

		// Statics are set first so code run by handleStart can already use getContext().
		EventBrokerManager.getInstance().handleStart(m_Context);

		// The store itself opens lazily on first use, after login, when the private store
		// folder of the session is known.
		m_AppContext = new GenericXmlApplicationContext();
		m_AppContext.setClassLoader(Activator.class.getClassLoader());
		m_AppContext.load(SPRING_CONTEXT);
		m_AppContext.refresh();
		context.registerService(ApplicationContext.class, m_AppContext, null);
		context.registerService(IPrivatestoreManager.class,
				m_AppContext.getBean(BEAN_MANAGER, IPrivatestoreManager.class), null);
	}

	public void stop(final BundleContext context) throws Exception {
		m_Plugin = null;
		m_Context = null;
		// The framework unregisters the services of a stopping bundle.
		if (m_AppContext != null) {
			m_AppContext.close();
			m_AppContext = null;
		}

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
